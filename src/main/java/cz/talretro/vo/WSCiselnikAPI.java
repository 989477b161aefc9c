package cz.talretro.vo;

/**
 * An item of a code table (ciselnik): id, code and name.
 */
public interface WSCiselnikAPI {

    int getId();

    void setId(int id);

    String getKod();

    void setKod(String kod);

    String getNazev();
}
