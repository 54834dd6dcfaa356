/*
 * Moves entities by drag and drop between candidate lists and a whiteboard within one JVM.
 * createTransferable wraps the dragged entity and its status in a DraggedSelection. canImport runs
 * while the pointer moves over a target, updates the whiteboard's ghost card and records in
 * successfulDrop whether a drop there would be accepted. importData hands the entity to the
 * target's handleDrop, and exportDone then reads successfulDrop to either restore a whiteboard
 * card or clean up after it. The flavor is a static, lazily created JVM-local object reference
 * shared by every instance.
 */
package obdazo;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class EntityTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 7;
    /**
     * Set by each canImport call, so it reflects the last target checked, and exportDone relies on
     * it. Being instance state, it only describes checks that ran on this same handler.
     */
    private boolean successfulDrop = false;
    /**
     * The last whiteboard canImport saw, kept so its ghost card can be cleared once the pointer
     * moves over a list.
     */
    private WhiteboardWidget whiteboard = null;
    
    private static DataFlavor dataFlavor;

    public EntityTransferHandler() {
        super();  
        // Ensures the shared flavor exists before any transfer.
        dataFlavor = getMemberDataFlavor();
    }

    protected Transferable createTransferable(JComponent c) {
        // From a list, the selected value is dragged only if it is an Entity; otherwise nothing is
        // offered.
        if (c instanceof CandidateList.TeachingJList) {
            CandidateList.TeachingJList teachingJList = (CandidateList.TeachingJList) c;
            Object obj = teachingJList.getSelectedValue();
            EntityStatus status = teachingJList.status;
            if (obj instanceof Entity) {
                Entity teacher = (Entity) obj;
                return new DraggedSelection(teacher, status);
            }
        }
        
        if (c instanceof WhiteboardWidget) {
        	WhiteboardCard card = ((WhiteboardWidget)c).getSelectedCard();
        	Entity entity = card.getEntity();
        	EntityStatus status = card.getTeachingStatus();
        	return new DraggedSelection(entity, status);
        }
        
        // For any other component, null means no transfer starts.
        return null;
    }

    public int getSourceActions(JComponent c) {
        // Only copying is offered, for lists and the whiteboard alike.
        return COPY;
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        super.exportDone(source, data, action);
        // When the last canImport refused, the whiteboard card is put back; otherwise the
        // whiteboard tidies up after the drop.
        if (! successfulDrop) {
            // tell the whiteboard widget to restore the card
            if (source instanceof WhiteboardWidget) {
                WhiteboardWidget wb = (WhiteboardWidget)source;
                wb.restoreCardAfterBadDrop();
            }
        } else {
            if (source instanceof WhiteboardWidget) {
                WhiteboardWidget wb = (WhiteboardWidget)source;
                wb.cleanupAfterDrop();
            }
        }

    }
    
    public static DataFlavor getMemberDataFlavor() {
        if (dataFlavor == null) {
            // A JVM-local object reference flavor passes the object itself rather than a
            // serialized copy, so it works only within this JVM.
            String jvmLocalMimeType = "application/x-java-jvm-local-objectref;class=obdazo.Entity";
            try {
                dataFlavor = new DataFlavor(jvmLocalMimeType);
            } catch (ClassNotFoundException e) {
                // If the class cannot be loaded, the flavor stays null and supportsOurDataFlavor
                // then rejects every transfer.
                Main.say("this should never happen. :-)");
            }            
        }
        return dataFlavor;
    }
    
    public boolean importData(TransferHandler.TransferSupport support) {
        Transferable t = support.getTransferable();
        Component comp = support.getComponent();
        // Stays true for whiteboard drops, which report no result. List drops replace it with the
        // list's own answer.
        boolean successfulDragAndDrop = true;

        if (! supportsOurDataFlavor(t.getTransferDataFlavors())) { 
        	return false; 
        }
        
        try {
            // The data is expected to be the DraggedSelection made by createTransferable.
            DraggedSelection sel = (DraggedSelection)t.getTransferData(dataFlavor);
            Entity teacher = sel.getEntity();
            EntityStatus status = sel.getTeachingStatus();
            if (comp instanceof WhiteboardWidget) {
                WhiteboardWidget widget = (WhiteboardWidget)comp;
                widget.handleDrop(teacher, status, (support.getDropLocation()).getDropPoint());
            }
            
            if (comp instanceof CandidateList.TeachingJList) {
                CandidateList.TeachingJList target = (CandidateList.TeachingJList)comp;
                successfulDragAndDrop = target.handleDrop(teacher, status);
            }
        } catch (java.awt.datatransfer.UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
            // Any failure to read the data refuses the drop.
            return false;
        } catch (IOException ioe) {
            System.out.println("importData: I/O exception");
            return false;
        }

        return successfulDragAndDrop;
    }

    protected boolean supportsOurDataFlavor(DataFlavor[] flavors) {
        // Without a flavor, no data can be matched.
        if (dataFlavor == null) { return false; }
        for (int i = 0; i < flavors.length; i++)  {
            if (dataFlavor.equals(flavors[i]))  {
                return true;
            }
        }
        return false;
    }
    
    public boolean canImport(TransferHandler.TransferSupport support) {
        Transferable t = support.getTransferable();
        Component comp = support.getComponent();
        // Reset on every call, so an unsupported flavor or a target that is neither whiteboard nor
        // list yields false.
        successfulDrop = false;
        if (supportsOurDataFlavor(t.getTransferDataFlavors())) 
        {
            try {
                DraggedSelection sel = (DraggedSelection)t.getTransferData(getMemberDataFlavor());
                EntityStatus status = sel.getTeachingStatus();
                if (comp instanceof WhiteboardWidget) {
                    // conditionally set whiteboard 
                    whiteboard = (WhiteboardWidget)comp;
                    // The whiteboard accepts any entity, and its ghost card follows the drop
                    // point.
                    successfulDrop = true;
                    whiteboard.updateGhostCard(sel.getEntity(), status, (support.getDropLocation()).getDropPoint());
                }
                if (comp instanceof CandidateList.TeachingJList) {
                    CandidateList.TeachingJList list = (CandidateList.TeachingJList)comp;
                    // A list accepts only entities of its own kind, so a drag with RESOURCE status
                    // over a PROJECT list is refused.
                    successfulDrop = (status == list.status);
                    if (whiteboard != null) {
                        // Hides the whiteboard's ghost card once the pointer has left it for a
                        // list.
                        whiteboard.updateGhostCard(null, null, null);
                    }
                }
            } catch (java.awt.datatransfer.UnsupportedFlavorException ufe) {
                System.out.println("importData: unsupported data flavor");
            } catch (IOException ioe) {
                System.out.println("importData: I/O exception");
            }
        }
        return successfulDrop;
    }
}
