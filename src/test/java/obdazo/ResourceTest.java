/*
 * Checks a Resource's time shares across its teams and its affiliation with projects, skills and
 * other resources. Each test gets its own Ward through the field initializer, and the bundle and
 * settings are loaded once, without a window. The helper at the end builds a Team around a named
 * project directly, without adding either to the ward.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A resource's shares of time over its teams, and its links to projects and skills.
 */
class ResourceTest {

	private final Ward ward = new Ward();

	@BeforeAll
	static void load() {
		Gui.bundle();
	}

	@Test
	void sharesStayWholeAsTeamsAreJoinedAndLeft() {
		Resource ann = new Resource(ward);
		Team a = team("A"), b = team("B"), c = team("C");
		a.addResource(ann);
		// With one team the share is whole; joining b and c splits it evenly into thirds.
		assertEquals(1.0, ann.getPercentageOfTimeSpentOnThisProject(a), 1e-9);
		b.addResource(ann);
		c.addResource(ann);
		for (Team t : new Team[] { a, b, c })
			assertEquals(1.0 / 3, ann.getPercentageOfTimeSpentOnThisProject(t), 1e-9);

		b.removeResource(ann);
		// Leaving b splits the remaining time over a and c, giving 1/2 each.
		assertEquals(0.5, ann.getPercentageOfTimeSpentOnThisProject(a), 1e-9);
		assertEquals(0.5, ann.getPercentageOfTimeSpentOnThisProject(c), 1e-9);
		assertEquals(2, ann.getCompanionships().size());

		// shares set by hand shrink in proportion when another team is joined
		ann.setPercentageOfTimeSpentOnThisProject(a, 0.1);
		ann.setPercentageOfTimeSpentOnThisProject(c, 0.9);
		b.addResource(ann);
		// Worked example: a = 0.1 and c = 0.9; joining b gives b 1/3 and scales the others by 2/3,
		// so a = 0.0667 and c = 0.6, and the total stays 1.
		assertEquals(0.1 * 2 / 3, ann.getPercentageOfTimeSpentOnThisProject(a), 1e-9);
		assertEquals(0.6, ann.getPercentageOfTimeSpentOnThisProject(c), 1e-9);
		assertEquals(1.0 / 3, ann.getPercentageOfTimeSpentOnThisProject(b), 1e-9);
	}

	@Test
	void affiliationMakesEachLinkOnce() {
		Resource ann = new Resource(ward);
		Project apollo = new Project(ward);
		Skill java = new Skill("Java", ward);

		// Affiliating with a project that has no team creates one, linked back to the project, and
		// the team becomes Ann's first companionship.
		assertTrue(ann.attemptToAffiliate(apollo));
		assertSame(apollo, apollo.getTeam().getProject());
		assertSame(apollo.getTeam(), ann.getCompanionships().get(0));
		// A second attempt is refused and adds no duplicate member.
		assertFalse(ann.attemptToAffiliate(apollo));
		assertEquals(1, apollo.getTeam().getResources().size());

		assertTrue(ann.attemptToAffiliate(java));
		assertFalse(ann.attemptToAffiliate(java));
		// A resource cannot be affiliated with another resource.
		assertFalse(ann.attemptToAffiliate(new Resource(ward)));
	}

	@Test
	void disaffiliationUndoesOnlyExistingLinks() {
		Resource ann = new Resource(ward);
		Project apollo = new Project(ward);
		Skill java = new Skill("Java", ward);
		ann.attemptToAffiliate(apollo);
		ann.addSkill(java);

		// Disaffiliating from the project removes the link on both sides; a second attempt finds
		// no link and returns false.
		assertTrue(ann.attemptToDisaffiliate(apollo));
		assertTrue(ann.getCompanionships().isEmpty());
		assertTrue(apollo.getTeam().getResources().isEmpty());
		assertFalse(ann.attemptToDisaffiliate(apollo));

		assertTrue(ann.attemptToDisaffiliate(java));
		assertFalse(ann.possessesSkill(java));
		assertFalse(ann.attemptToDisaffiliate(java));
	}

	private Team team(String projectName) {
		Project project = new Project(ward);
		project.setName(projectName);
		Team team = new Team();
		team.addProject(project);
		return team;
	}
}
