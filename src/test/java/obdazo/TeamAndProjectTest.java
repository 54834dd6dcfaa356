/*
 * Checks how a Team counts its members' skills, what disband clears, how a Project counts required
 * skills, how teams sort, and which affiliations a project accepts. Each test has its own Ward and
 * a Java skill in that ward, and the bundle is loaded once without a window.
 */
package obdazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A team's count of the skills its members bring, disbanding, and a project's required skills
 * and links.
 */
class TeamAndProjectTest {

	private final Ward ward = new Ward();
	private final Skill java = new Skill("Java", ward);

	@BeforeAll
	static void load() {
		Gui.bundle();
	}

	@Test
	void aTeamCountsTheSkillsOfItsMembersOnceItHasAProject() {
		Team team = new Team();
		Resource ann = new Resource(ward), bob = new Resource(ward);
		ann.addSkill(java);
		team.addResource(ann);
		// Ann has Java, but the team has no project yet, so the count is 0.
		assertEquals(0, team.howManyOfThisSkillAreCurrentlyAssignedToThisProject(java));

		Project apollo = new Project(ward);
		team.addProject(apollo);
		team.addResource(bob);
		// After the project joins, Ann counts even though she joined earlier; Bob's new skill
		// raises the count to 2, and Ann leaving lowers it to 1, so the count follows members and
		// their skills as they change.
		assertEquals(1, apollo.howManyOfOurResourcesHaveThisSkill(java));
		bob.addSkill(java);
		assertEquals(2, apollo.howManyOfOurResourcesHaveThisSkill(java));
		team.removeResource(ann);
		assertEquals(1, apollo.howManyOfOurResourcesHaveThisSkill(java));
	}

	@Test
	void disbandingFreesTheProjectAndEveryMember() {
		Project apollo = new Project(ward);
		Resource ann = new Resource(ward), bob = new Resource(ward);
		apollo.attemptToAffiliate(ann);
		apollo.attemptToAffiliate(bob);
		Team team = apollo.getTeam();

		// Disbanding clears both sides of each link: the project loses its team, the team its
		// project and members, and each member its companionship.
		team.disband();
		assertNull(apollo.getTeam());
		assertNull(team.getProject());
		assertTrue(team.getAllTeachers().isEmpty());
		assertTrue(ann.getCompanionships().isEmpty());
		assertTrue(bob.getCompanionships().isEmpty());
	}

	@Test
	void aProjectCountsEachRequiredSkillUntilItIsRemoved() {
		Project apollo = new Project(ward);
		assertTrue(apollo.attemptToAffiliate(java));
		// Requiring the same skill twice counts 2; each disaffiliation lowers the count by one, so
		// the skill is still required at 1.
		assertTrue(apollo.attemptToAffiliate(java));
		assertEquals(2, apollo.howManyNeeded(java));

		assertTrue(apollo.attemptToDisaffiliate(java));
		assertEquals(1, apollo.howManyNeeded(java));
		assertTrue(apollo.requiresSkill(java));
		// Removing a skill the project never required returns false.
		assertFalse(apollo.attemptToDisaffiliate(new Skill("Cobol", ward)));

		// Removes the requirement whatever its count, leaving the skill unrequired with a count of
		// 0.
		apollo.removeAllSkillRequirementsFor(java);
		assertFalse(apollo.requiresSkill(java));
		assertEquals(0, apollo.howManyNeeded(java));
	}

	@Test
	void teamsSortByProjectNameAfterTeamsWithoutAProject() {
		Team none = new Team();
		Project apollo = new Project(ward), borealis = new Project(ward);
		apollo.setName("Apollo");
		borealis.setName("Borealis");
		apollo.attemptToAffiliate(new Resource(ward));
		borealis.attemptToAffiliate(new Resource(ward));
		// Starting order Borealis, no project, Apollo; after sorting, the team without a project
		// comes first, then the rest by project name.
		List<Team> teams = new ArrayList<Team>(Arrays.asList(borealis.getTeam(), none, apollo.getTeam()));

		Collections.sort(teams);
		assertEquals(Arrays.asList(none, apollo.getTeam(), borealis.getTeam()), teams);
	}

	@Test
	void aProjectTakesEachResourceOnceAndNoOtherProject() {
		Project apollo = new Project(ward);
		Resource ann = new Resource(ward);
		assertFalse(apollo.attemptToAffiliate(new Project(ward)));
		assertTrue(apollo.attemptToAffiliate(ann));
		assertFalse(apollo.attemptToAffiliate(ann));
		assertEquals(1, apollo.getTeam().getResources().size());
		// Unlike the resource's own attemptToDisaffiliate, the project's refuses to drop Ann and
		// returns false, and Ann keeps her one team.
		assertFalse(apollo.attemptToDisaffiliate(ann));
		assertEquals(1, ann.getCompanionships().size());
	}
}
