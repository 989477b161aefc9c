package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Collection;
import java.util.List;

/**
 * evidence, ktera poskytuje data pro sumaci
 * toto rozhrani musi implementovat pouze evidence, ktera uchovava "zazanamy",
 * tedy ty, ktere uchovavaji jednotlive radky, jako jsou napr. doklady,
 * polozky dokladu, atd..
 */
public interface SumaceEvidence {

  /**
   * zjisti, zda lze pro tuto evidenci nacist sumace
   *
   * @param ra argumenty requestu
   * @return lze nacist sumace?
   */
  boolean getCanSumace(RequestArgs ra);

  /**
   * seznam sumaci
   *
   * @param ra   argumenty requestu
   * @param list parametry seznamu
   * @return seznam skupin sumaci
   * @throws WSBusinessException vyhozeny, pokud je neco spatne
   */
  Collection<SumaceGroup> getSumace(RequestArgs ra, ListParameters list) throws WSBusinessException;

  /**
   * Seskupena sumace.
   *
   * @param ra             argumenty requestu
   * @param list           parametry seznamu
   * @param initialBalance Zda zahrnout pocitat sloupec aktuální_stav_a_pohyby_počáteční
   * @return seznam skupin sumaci
   * @throws WSBusinessException vyhozeny, pokud je neco spatne
   */
  Collection<SumaceGroup> getGroupedSumace(RequestArgs ra, ListParameters list, List<String> groupBy, List<String> sumColumns,
                                           List<String> incomeColumns, List<String> outcomeColumns, boolean initialBalance) throws WSBusinessException;


}
