package cz.talretro.api;

import java.util.List;

/**
 * Strom evidenci slouzici k filtrovani evidenci kterou importeru resp exporteru muze ukazatm uzivatelem jako moznost
 * 
 *
 */
public final class EvidenceTypeTree {

  /** identifikator zdroje slouzici k rozliseni evidenci ktere implmenetuji stejne rozhrani */
  private final String identifier;
  /** koren stromu. nemuze davrolit a null */
  private final EvidenceType root;
  /** dostupne evidence. nemuze byt null */
  private final List<EvidenceTypeTree> children;

  /**
   * vytvori novy objekt s danymi parametry.
   *
   * @param identifier identifikator evidence pro rozliseni implementujicich evidenci
   * @param root koren stromu
   * @param children deti korene nemuze byt null
   */
  public EvidenceTypeTree(final String identifier, final EvidenceType root, final List<EvidenceTypeTree> children) {
    // Stored without checks or copies; the documented non-null rules for root and children are
    // left to the caller.
    this.identifier = identifier;
    this.root = root;
    this.children = children;
  }

  /**
   * vraci identifikator zdroje jehoz deti strom obsahuje.
   *
   * @return identifikator zdroje
   */
  public String getIdentifier() {
    return identifier;
  }
  /**
   * vraci koranovy node stromu ze ktereho nektere objekty vypadaji i jako vetve
   *
   * @return koren stromu
   */
  public EvidenceType getRoot() {
    return root;
  }

  /**
   * vraci seznam vetvi aktualnich deti stromu.
   *
   * @return seznam deti stromu
   */
  public List<EvidenceTypeTree> getChildren() {
    // Returns the caller's list itself, so changes through it alter the tree.
    return children;
  }

}
