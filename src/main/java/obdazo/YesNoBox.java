package obdazo;

import javax.swing.JComboBox;

/**
 My name pretty much explains it all. I am a combo box that displays either
 "Yes" (translated) or "No" (translated).
 */
public class YesNoBox
    extends JComboBox {
    
    String yes = Main.messages.getString("YES");
    String no = Main.messages.getString("NO");

	private static final long serialVersionUID = 42L;

    /*** CONSTRUCTORS ***/
    
    /**
       Constructs a YesNoBox.
     */
    public YesNoBox(boolean initialValue) {
        super();
        
        this.addItem(yes);
        this.addItem(no);
        if (initialValue) {
            this.setSelectedItem(initialValue);
        } else {
            this.setSelectedItem(no);
        }
        this.setEditable(false);
    }
    
    /*** PUBLIC INTERFACE ***/
    
    /**
       Returns true if "Yes" is selected, false otherwise.
     */
    public boolean getResult() {
        boolean result = false;
        
        if (this.getSelectedItem().toString().equals(yes)) {
            result = true;
        }
        
        return(result);
    }
}
