/*
 * Holds one named value of an error report, with an optional description, a display style, a show
 * flag and a technical flag. Identity rests on the name alone: equals and hashCode use only it, so
 * two args with the same name but different values count as equal.
 */
package cz.cymebex.fixopia;

public class FixopiaArg {

    public enum Style {

        H1, H2, H3, H4, STRONG, TT, NORMAL
    }
    private String name;
    private String description;
    private Style style;
    private boolean show;
    private Object value;
    private boolean technical;

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public Object getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Builds a hidden arg with no description: show is false and style is NORMAL.
     */
    public FixopiaArg(String name, Object value, boolean technical) {
        this.name = name;
        this.value = value;
        this.show = false;
        this.style = Style.NORMAL;
        this.technical = technical;
    }

    /**
     * Giving a description marks the arg as shown, with NORMAL style.
     */
    public FixopiaArg(String name, String description, Object value, boolean technical) {
        this.name = name;
        this.value = value;
        this.description = description;
        this.show = true;
        this.style = Style.NORMAL;
        this.technical = technical;
    }

    public FixopiaArg(String name, Style style, String description, Object value, boolean technical) {
        this.name = name;
        this.value = value;
        this.description = description;
        this.show = true;
        this.style = style;
        this.technical = technical;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other type falls back to identity comparison; a null name throws
        // NullPointerException here and in hashCode.
        if (obj instanceof FixopiaArg) {
            FixopiaArg other = (FixopiaArg) obj;
            return name.equals(other.getName());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // For example, name "user" with value 5 prints "user: 5".
        return name + ": " + value;
    }

    public boolean isTechnical() {
        return technical;
    }

    public void setTechnical(boolean technical) {
        this.technical = technical;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
