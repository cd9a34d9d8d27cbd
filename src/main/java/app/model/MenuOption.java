/*
 * Holds one selectable menu option with an id, a name and a label; toString returns the name so
 * the object can be shown directly as text.
 */
package app.model;

public class MenuOption {

    private int optionId = 0;
    private String optionName;
    private String label = "";


    public String getLabel() {
        return label;
    }

    /**
     * The constructor sets every field, so getters return 0 or empty strings until a setter
     * changes them.
     */
    public MenuOption(){
        optionId = 0;
        optionName = "";
        label = "";
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOptionId(int id) {
        this.optionId = id;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * Returns null if setOptionName was given null.
     */
    public String toString(){
        return this.optionName;
    }

}
