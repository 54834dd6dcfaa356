package obdazo;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Variant of the Dartboard tab that differentiates old/new people, projects, etc.
 *
 */

public class DiffDartboardTab extends DartboardTab {
	
	/** The diff ward this tab is displaying */
	private DiffWard diffWard;
	
	public DiffDartboardTab(DiffWard diffWard) {
		// The ward is assigned before init, so overridden methods reached from it can read the
		// ward.
		this.diffWard = diffWard;

		DiffDartboardMouseHandler mouseHandler = new DiffDartboardMouseHandler();
		this.addMouseListener(mouseHandler);
		this.addMouseMotionListener(mouseHandler);
		
		super.init();
	}

	/**
	 * React to the fact that the ward has been changed before redrawing
	 */
	@Override
	public void wardChanged() {
		// update dartboard data structures
		diffWard.recomputeDifferences();
		// Differences are recomputed first, because the rebuilt wedges take their statuses from
		// the ward.
		super.recalibrateWedges();
	}

	/**
	 * Rebuild the wedges without drawing them to screen
	 */
	@Override
	protected void recalibrateWedgesWithoutDrawing() {

		// starting angle of the first wedge
		float angleOffset = 250f;
		
		// delete all wedges in preparation for re-creating them
		deleteAllWedges();
		
		// determine partition sizes for the three groups
		float partSize = determinePartitionSize();
		
		// Each of the three groups gets the same share of the circle.
		float projectSpace = partSize;
		float resourceSpace = partSize;
		float skillSpace = partSize;

		// count the entities shown in the ring
		int numResources = 0;
		// These counts must use the same exclusion filter as the placement loops below, or a
		// group's wedges would not fill its share.
		for (DiffResource r : diffWard.getAllResources()) {
			Resource res = r.getResource();
			if (!excludeFromRing.contains(res)) {
				++numResources;
			}
		}

		int numProjects = 0;
		for (DiffProject p : diffWard.getAllProjects()) {
			Project pro = p.getProject();
			if (!excludeFromRing.contains(pro)) {
				++numProjects;
			}
		}
		
		int numSkills = 0;
		for (Skill s : diffWard.getAllSkills()) {
			if (!excludeFromRing.contains(s)) {
				++numSkills;
			}
		}

		// first the projects
		float projectWedgeSize = projectSpace / numProjects;
		// Example: at 333.33334 with 4 visible projects, each wedge spans about 83.33.
		for (DiffProject p : diffWard.getAllProjects()) {
			Project pro = p.getProject();
			if (!excludeFromRing.contains(pro)) {
				FamilyWedge thisWedge = new FamilyWedge(pro, angleOffset, projectWedgeSize, p.getProjectStatus());
				// Wedges are laid end to end: projects, then resources, then skills.
				angleOffset += projectWedgeSize;
				super.add(thisWedge);
			}
		}

		// then the resources
		float resourceWedgeSize = resourceSpace / numResources;
		for (DiffResource r : diffWard.getAllResources()) {
			Resource res = r.getResource();
			if (!excludeFromRing.contains(res)) {
				FamilyWedge thisWedge = new FamilyWedge(res, angleOffset, resourceWedgeSize, r.getResourceStatus());
				angleOffset += resourceWedgeSize;
				super.add(thisWedge);
			}
		}
		
		// finally the skills
		float skillWedgeSize = skillSpace / numSkills;
		for (Skill s : diffWard.getAllSkills()) {
			if (!excludeFromRing.contains(s)) {
				FamilyWedge thisWedge = new FamilyWedge(s, angleOffset, skillWedgeSize, diffWard.getStatus(s));
				angleOffset += skillWedgeSize;
				super.add(thisWedge);
			}
		}
		
		// wedges of entities that are shown as cards are inactive; a card whose entity no longer
		// has a wedge leaves the board
		for (Iterator<DartboardCard> it = cards.iterator(); it.hasNext();) {
			DartboardCard card = it.next();
			// Excluded entities have no wedge, so they are skipped before the lookup.
			if (!excludeFromRing.contains(card.getEntity())) {
				if (wedges.containsKey(card.getEntity()))
					wedges.get(card.getEntity()).setActive(false);
				else
					it.remove();
			}
		} 
	}

	/**
	 * Handles mouse dragging and other stuff; has all capabilities of DartboardMouseHandler,
	 * except also resets the gesture when the mouse is pressed
	 *
	 */
	protected class DiffDartboardMouseHandler extends DartboardTab.DartboardMouseHandler {
		/**
		 * Construct new mouse handler - no need to do anything else
		 */
		protected DiffDartboardMouseHandler() {
			super();
		}
		
		/**
		 * React to a mouse button press. In addition to what's done in DartboardMouseHandler, resets
		 * the current gesture and hands the diff ward to the selected card
		 * @param e the mouse event
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			// Cleared after the base handler runs, so the press starts a fresh gesture.
			gesture = null;
			if (selectedCard != null) {
				// Giving the card the ward makes it draw its connections in diff mode.
				selectedCard.setDiffWard(diffWard);
			}
		}
			
	}
	
	/**
	 * Determine which wedges need positions recalculated given a matching wedge 
	 * @param matchingWedge the wedge in question
	 * @return a list of wedges to animate
	 */
	@Override
	protected List<FamilyWedge> buildListOfWedgesToAnimate(FamilyWedge matchingWedge) {
		List<FamilyWedge> wedgesToAnimate = new ArrayList<FamilyWedge>();
		
		// if the wedge is a project
		if (matchingWedge.getEntity() instanceof Project) {
			// Only wedges of the pressed wedge's category are returned, in ring order, with the
			// same exclusion filter.
			for (DiffProject p : diffWard.getAllProjects()) {
				Project pro = p.getProject();
				if (!excludeFromRing.contains(pro)) {
					wedgesToAnimate.add(wedges.get(pro));
				}
			}
		}

		// or if the wedge is a resource
		if (matchingWedge.getEntity() instanceof Resource) {
			for (DiffResource r : diffWard.getAllResources()) {
				Resource res = r.getResource();
				if (!excludeFromRing.contains(res)) {
					wedgesToAnimate.add(wedges.get(res));
				}
			}
		}
		
		// even a skill
		if (matchingWedge.getEntity() instanceof Skill) {
			for (Skill s : diffWard.getAllSkills()) {
				if (!excludeFromRing.contains(s)) {
					wedgesToAnimate.add(wedges.get(s));
				}
			}
		}
		return wedgesToAnimate;
	}
	
	
	/**
	 * Determine the area partition sizes for the three categories
	 * @return partition size
	 */
	@Override
	protected float determinePartitionSize() {
		// whether projects, resources, or skills will be used
		boolean usingResource = false, usingProject = false, usingSkill = false;
		
		for (DiffResource thisResource : diffWard.getAllResources()) {
			if (!excludeFromRing.contains(thisResource.getResource())) {
				usingResource = true;
				break;
			}
		}

		for (Skill skill : diffWard.getAllSkills()) {
			if (!excludeFromRing.contains(skill)) {
				usingSkill = true;
				break;
			}
		}
		
		for (DiffProject thisProject : diffWard.getAllProjects()) {
			if (!excludeFromRing.contains(thisProject.getProject())) {
				usingProject = true;
				break;
			}
		}

		return partitionSize(usingResource, usingSkill, usingProject);
	}

	/**
	 * Overridden because many elements need to be placed together in the border, hence
	 * moving overlapping cards apart isn't used.
	 * @return false, always; there can be overlap
	 * @param c the card to check
	 */
	@Override
	protected boolean checkForOverlappingCards(DartboardCard c) {
		return false;
	}
}
