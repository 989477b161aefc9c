package cz.talretro.vo;

/**
 * Cast cesty.
 */
public class PathPart {

    private String id;

    private String propertyName;

    /**
     * The Czech-English dictionary used for this layer of the path. It may be null, because the
     * constructor does not check it.
     */
    private Dictionary dictionary;

    /**
     * Constructor.
     * @param id Odpovidajici hodnota.
     * @param propertyName Nazev property.
     * @param dictionary Ceskoanglicky slovnik dane vrstvy casti cesty.
     */
    public PathPart(String id, String propertyName, Dictionary dictionary) {
        super();
        this.id = id;
        this.propertyName = propertyName;
        this.dictionary = dictionary;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @return the dictionary
     */
    public Dictionary getDictionary() {
        return dictionary;
    }
}
