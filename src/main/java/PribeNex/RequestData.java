/*
 * Describes one request's settings and builds its parameter table from saved arguments, an
 * optional button action and button arguments.
 */
package PribeNex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class RequestData {
    public boolean checked = false;
    public byte type = 0;
    public boolean enabled = false;
    public int depth = 0;
    public String url = "";
    public String title = "";
    public String hint = "";
    public int selectedIndex = -1;
    public String buttonAction = "";
    public Vector keys;
    public short style = 1;
    public int offsetX = 0;
    public int scale = 1;
    public int rowIndex = -1;
    public int colIndex = -1;
    public int group = -1;
    public int borderWidth = 0;
    public int padding = 0;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;
    public int columns = 1;
    public int color = -16777216;
    public int foreground = -1;
    public int background = -1;
    public LayoutItem parent = null;
    public Hashtable params = null;
    public String caption = "";
    public String notice = "";
    public String tip = "";

    /**
     * Fills params with one entry per key, taking the value from Theme.savedArgs or "" when
     * absent, then adds "ba" when buttonAction is non-empty. For type 2 it adds each name and
     * value of the parent ButtonItem's filtered buttons. Later puts overwrite earlier ones, so a
     * button argument named like a key or "ba" wins.
     */
    public final void buildParams() {
        if(this.params == null) {
            this.params = new Hashtable();
        }

        if(this.keys == null) {
            this.keys = new Vector();
        }

        int i = 0;
        Enumeration keysEnum = this.keys.elements();

        while(keysEnum.hasMoreElements()) {
            String key = (String)keysEnum.nextElement();
            if(Theme.savedArgs.containsKey(key)) {
                this.params.put(key, Theme.savedArgs.get(key));
            } else {
                this.params.put(key, "");
            }
        }

        if(!this.buttonAction.equals("")) {
            this.params.put("ba", this.buttonAction);
        }

        // Type 2 requires parent to be a ButtonItem whose filterButtons has already run; otherwise
        // the cast fails or buttons is null.
        if(this.type == 2) {
            if(this.parent == null) {
                return;
            }

            ButtonItem buttonItem = (ButtonItem)this.parent;

            for(i = 0; i < buttonItem.buttons.size(); ++i) {
                ButtonArg buttonArg = (ButtonArg)buttonItem.buttons.elementAt(i);
                Log.debug("kestrel", "Button request data = " + buttonArg.value);
                this.params.put(buttonArg.name, buttonArg.value);
            }
        }

    }
}
