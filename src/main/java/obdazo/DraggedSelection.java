/*
 * Wraps an Entity and its EntityStatus so Swing drag and drop can carry them together. It offers
 * exactly one flavor, taken from EntityTransferHandler, and returns itself as the data, so the
 * receiver reads both values through the getters.
 */
package obdazo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// Transferable carrying an Entity and its EntityStatus during drag and drop.
@SuppressWarnings("serial")
public class DraggedSelection implements Transferable {
	public DraggedSelection(Entity data, EntityStatus status) {
		this.data = data;
		this.status = status;
	}
	
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = EntityTransferHandler.getMemberDataFlavor();
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(EntityTransferHandler.getMemberDataFlavor())) {
			return true;
		} else {
			return false;
	    }
	}
	
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
			// Returning this object rather than the entity keeps the status attached; any other
			// flavor throws UnsupportedFlavorException.
			if (flavor.equals(EntityTransferHandler.getMemberDataFlavor())) {
				return this;
			} else {
				throw new UnsupportedFlavorException(flavor);
			}
	}
	public Entity getEntity() {
		return data;
	}
	public EntityStatus getTeachingStatus() {
		return status;
	}

	private Entity data;
	private EntityStatus status;
}
