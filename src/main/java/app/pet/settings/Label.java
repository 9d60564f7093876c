/*
 * Holds one text string, set by the constructor, that stays publicly writable.
 */
package app.pet.settings;

public class Label {
    public String text = "";

    public Label(String text){
        this.text = text;
    }

}
