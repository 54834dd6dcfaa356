package obdazo;

import java.awt.Dimension;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JSplitPane;

/**
 * WhiteboardTab is a tab with whiteboard and resource/project lists.
 * This also sets up Drag and Drop and registers for callbacks from the Ward.
 * 
 */
public class WhiteboardTab
    extends JSplitPane
    implements Ward.WardListener {
    
    private WhiteboardWidget mainPanel; // a right part of the tab
    private JSplitPane leftPanel; // For split between two left panels
    private CandidateList resourceList;
    private CandidateList projectList;
    
    private Ward ward;
    private Auxiliary currentAuxiliary;

    static final private long serialVersionUID = 42;
    
    public WhiteboardTab(Ward ward, Auxiliary aux) {
	super(HORIZONTAL_SPLIT, true);
	
	// Get the ward
	this.ward = ward;
	// The ward keeps this tab as a listener, so wardChanged arrives here until the ward's
	// listeners are cleared.
	this.ward.addWardListener(this); // register for callbacks
	
	// Set the current auxiliary
	this.currentAuxiliary = aux;
	
	// Transfer Handler
	EntityTransferHandler entityTransferHandler = new EntityTransferHandler();
	
	// Initialize Main Panel
	mainPanel = new WhiteboardWidget(ward);
	
	// Initialize left panel
	resourceList = new CandidateList(this.ward, this.currentAuxiliary, EntityStatus.PROJECT);
	// resourceList takes PROJECT and projectList RESOURCE, the same status WhiteboardCard uses to
	// make an entity a teacher or a teachee.
	projectList = new CandidateList(this.ward, this.currentAuxiliary, EntityStatus.RESOURCE);
	
	leftPanel = new JSplitPane(VERTICAL_SPLIT, true);
	leftPanel.setTopComponent(resourceList);
	leftPanel.setBottomComponent(projectList);
	// A zero minimum size lets the divider collapse the left pane completely.
	leftPanel.setMinimumSize(new Dimension(0, 0));
	
	// Set transfer handlers
	mainPanel.setTransferHandler(entityTransferHandler);
	// One handler instance serves both lists and the whiteboard, so drags between them all go
	// through it.
	resourceList.setCustomTransferHandler(entityTransferHandler);
	projectList.setCustomTransferHandler(entityTransferHandler);

	// Add compounds
	setLeftComponent(leftPanel);
	setRightComponent(mainPanel);
    }
    
    /**
     * Getters and setters
     */
    public Auxiliary getCurrentAuxiliary() {
	return currentAuxiliary;
    }
    
    public void setCurrentAuxiliary(Auxiliary currentAuxiliary) {
	this.currentAuxiliary = currentAuxiliary;
	mainPanel.setCurrentAuxiliary(currentAuxiliary);
	// Only the lists are refreshed here; the cards refresh in wardChanged.
	refreshLists();
    }
    
    public void wardChanged() {
	refreshLists();
	mainPanel.refreshCards();
    }
    
    private void refreshLists() {
	resourceList.refresh(currentAuxiliary);
	projectList.refresh(currentAuxiliary);
    }
    
    public void saveState(ObjectOutputStream output) throws Exception {
	mainPanel.saveState(output);
    }
    
    public void restoreState(ObjectInputStream input) throws Exception{
	mainPanel.restoreState(input);
    }
    
    public void arrangeTeamsNicely() {
	mainPanel.setTestMode();
    }
}
