package cz.talretro.api;

import cz.talretro.net.connector.Authenticator;
import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.WSIdable;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

/**
 * Rozhrani pro dotazy na evidenci
 */
public interface Evidence extends RequestContextProvider {
	/**
	 * Prefix that marks custom button identifiers so they can be told apart from ordinary actions.
	 */
	String CUSTOM_BUTTON_PREFIX = "cstBtn-";

	/**
	 * Odkazovana evidence, pokud jsme v sub-evidenci nebo vazbe
	 * @return Typ evidence nebo null
	 */
    EvidenceType getEvidenceType();


	/**
	 * vraci autentifikaci pro danou evidenci ....
	 * @return
	 */
	Authenticator getAuthenticator();

	/**
	 * Evidence dostupne pro export
	 *
	 * @param requestOriginContext
	 * @return Strom dostupnych evidenci, nebo null pokud je export vypnuty
	 */
	EvidenceTypeTree getEvidenceTypeExportTree(final RequestArgs requestOriginContext);


	/**
	 * Evidence dostupne pro import pri importu. Strom je mozne pouzit i vicekrat,
	 * pokud getEvidenceType obsahuje nejlespi (rootovou) evidenci ktera je importovatelna
	 * 
	 * @param args
	 * @return Strom dostupnych evidenci, nebo null
	 */
	EvidenceTypeTree getEvidenceTypeImportTree(RequestArgs args) throws WSBusinessException;
	
	/**
	 *
	 * @return	Jestli je evidencni typ mozny pro import
	 */
	boolean isImportAllowed();

    /**
     * Zda se na nam hodnota filtru neco najde - dela sugesci ....
     *
     * @return
     */
    boolean supportsSuggest(RequestArgs args);

	/**
	 * jestli evidence pridala rozsireni na full text
	 * 
	 * @param requestArgs
	 * @return
	 */
	boolean supportsFullText(RequestArgs requestArgs);

	/**
	 * @return true pro predpis, pravdepodobne dalsi
	 */
	boolean getIsDoklad(RequestArgs args);

	/**
	 * ID formulare, pokud ma evidence nejaky
	 */
	int getFormId();

	/**
	 * Nazev kolekce poddokladu v pripade, ze je getIsDoklad() true.
	 */
	String getSubEvidenceCollectionName() throws WSBusinessException;

	/**
	 * Nazev elementu tohoto typu
	 */
	String getTagName(RequestArgs args);

	/**
	 * Nazev elementu kolekce tohoto typu
	 */
	String getName(RequestArgs args);

	/**
	 * Edit metadata per property name for the given item, as seen in the current request.
	 */
	Map<String, EditInfo> getEditInfo(RequestArgs args, Object item) throws WSBusinessException;

	/**
	 * Company context this evidence is bound to.
	 */
	CompanyContext getCompanyContext();

	/**
	 * Dohleda ID pro externi ID
	 * @param extId
	 * @return
	 */
	Integer getIdForExtId(RequestArgs args, String extId) throws WSBusinessException;

	/**
	 * Importuje data v zadanem formatu
	 * @return vysledek importu
	 */
	ImportResultWrapper importData(RequestArgs args, ParametersHolder	parameters,
				boolean createOnly, boolean updateOnly, Long id,
				DataType sourceDataType, DataType targetDataType,
				byte[] data) throws WSBusinessException;

    /**
     * Paged listing in the requested data type; start and limit are boxed and may be passed as
     * null.
     */
    Object list(RequestArgs args, Long start, Long limit, DataType dataType, final ParametersHolder listParameters) throws WSBusinessException;

	/**
	 * Number of rows matching the parameters, for use alongside paged listing.
	 */
	int getRowCount(RequestArgs args, ParametersHolder parameters) throws WSBusinessException;

    /**
     * Single record by id, rendered in the requested data type with the given detail parameters.
     */
    Object getItem(RequestArgs args, Long id, DataType dataType, final ParametersHolder detailParameters)
			throws WSBusinessException;

	/**
	 * Vraci naplneny objekt pro novy zaznam
	 *
	 * @param dataType
	 * @param detailParameters
	 * @return
	 * @throws WSBusinessException
	 */
	Object getEmptyItem(RequestArgs args, DataType dataType, final ParametersHolder detailParameters)
			throws WSBusinessException;

	/**
	 * Prefilled object for a new record built from the record with the given id.
	 */
	Object copyItem(RequestArgs args, Long id, DataType dataType, final ParametersHolder detailParameters)
			throws WSBusinessException;

	/**
	 * Provede akci nad objektem
	 * @param args
	 * @param actionName
	 * @param id
	 * @return reportFile nebo status (zatim textovy - nejak se pripomekt s vypisem)
	 * @throws WSBusinessException
	 */
	Object processAction(RequestArgs args, String actionName, Long id, DataType dataType) throws WSBusinessException;

	/**
	 * Smaze objekt
	 * @param args
	 * @param id
	 * @throws WSBusinessException
	 */
	void delete(RequestArgs args, Long id) throws WSBusinessException;
	
	/**
	 * Preklop filter do langu requestu
	 *
	 * @param args
	 * @param filter
	 * @return
	 * @throws WSBusinessException
	 */
	String localizeFilter(RequestArgs args, String filter) throws WSBusinessException;

	/**
	 * vraci accesor pro bundle
	 *
	 * @param name
	 * @return
	 */
	BundleAccessor getBundleAccesor(String name);

	/**
	 * Vrati cisi Collection PropertyDescriptors, pokud ma evidence definovany jeji strukturu, jinak null
	 *
	 * @param args
	 * @param infoMode
	 * @param additionalInfo
	 * @param useFiltering  Pokud jsou metadata, zdali je chceme odfiltrovat. Pro rest je to netreba. Pro JSON ano.
	 * @return
	 */
    Collection<PropertyDescriptor> describeItem(RequestArgs args, ListParameters.Info infoMode, CustomDetail additionalInfo, boolean useFiltering) throws WSBusinessException;

	/**
	 * Vraci metadata evidence
	 *
	 * @param requestOriginContext
	 * @return
	 */
	Dictionary getDictionary(RequestArgs requestOriginContext);

	/**
	 * Vraci list reportu
	 *
	 * @param requestArgs
	 * @return
	 */
	Collection<ReportDescriptor> getReports(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * vraci workflow descriptory
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	Collection<WorkflowDescriptor> getWorkflows(RequestArgs requestArgs) throws WSBusinessException;
	
	/**
	 * Named filters configured on this evidence
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	Collection<WSNamedFilterDescriptor> getNamedFilters(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Spusti workflow
	 *
	 * @param requestArgs
	 * @param keyObj
	 * @param workflowName
	 * @param pars
	 * @throws WSBusinessException
	 */
	void startWorkflow(final RequestArgs requestArgs,
			Object keyObj, String workflowName, Map<String, Object> pars)	throws WSBusinessException;


	/**
	 * seslani signal
	 *
	 * @param requestArgs
	 * @param millestoneIdable
	 * @param messageName
	 * @param pars
	 * @throws WSBusinessException
	 */
	void workflowSignal(
			RequestArgs requestArgs,
			Object millestoneIdable,
			String messageName,
			Map<String, Object> pars) throws WSBusinessException;

	/**
	 * Seslani zpravy do vsech subscripci
	 *
	 * @param requestArgs
	 * @param millestoneIdable
	 * @param messageName
	 * @param pars
	 * @throws WSBusinessException
	 */
	void workflowMessage(
			RequestArgs requestArgs,
			Object millestoneIdable,
			String messageName,
			Map<String, Object> pars) throws WSBusinessException;

	/**
	 * zadost o task
	 *
	 * @param requestOriginContext
	 * @param identifiableofTask
	 * @throws WSBusinessException
	 */
	void workflowClaimTask(RequestArgs requestOriginContext,
			Object identifiableofTask) throws WSBusinessException;

	/**
	 * pridati comentare k tasku
	 *
	 * @param requestOriginContext
	 * @param identifiableofTaskObject
	 * @throws WSBusinessException
	 */
	void workflowAddCommentToTask(RequestArgs requestOriginContext,
			Object identifiableofTaskObject, String message)
			throws WSBusinessException;

	/**
	 * odhlaseni od tasku
	 *
	 * @param requestOriginContext
	 * @param identifiableofTaskObject
	 * @throws WSBusinessException
	 */
	void workflowUnclaimTask(RequestArgs requestOriginContext,
			Object identifiableofTaskObject) throws WSBusinessException;

	/**
	 * preradani tasku
	 *
	 * @param requestOriginContext
	 * @param identifiableofTaskObject
	 * @throws WSBusinessException
	 */
	void workflowAssignTask(RequestArgs requestOriginContext,
			Object identifiableofTaskObject, String newUser) throws WSBusinessException;


	/**
	 * dokonceni tasku
	 * 
	 * @param requestArgs
	 * @param identifiableofTaskObject
	 * @param pars
	 * @throws WSBusinessException
	 */
	void workflowCompleteTask(RequestArgs requestArgs, Object identifiableofTaskObject,
										Map<String, Object> pars) throws WSBusinessException;

	/**
	 * Vraci default report
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	public ReportDescriptor getDefaultReport(RequestArgs requestArgs) throws WSBusinessException;


	/**
	 * Jestli ma evidence nejake reporty
	 * 
	 * @param requestArgs
	 */
	boolean getHasReports(RequestArgs requestArgs);

	/**
	 * Jestli ma evidence nejake (aktivni) workflow
	 *
	 * @param requestArgs
	 * @return
	 */
	boolean getHasWorkflows(RequestArgs requestArgs);

	/**
	 * Akce evidence, krerou jsou danym kontextu existuji
	 *
	 * @return
	 */
	Collection<ActionDescriptor> getActions(RequestArgs requestArgs, Object item) throws WSBusinessException;

	/**
	 * Sub-evidences reachable from the given item.
	 */
	Collection<Evidence> getSubEvidences(RequestArgs requestArgs, Object item) throws WSBusinessException;
	
	/**
	 * vraci subevidenci s ohledem na zadane parametry
	 *
	 * @param requestArgs
	 * @param subEvidenceParams
	 * @return
	 * @throws WSBusinessException
	 */
	Evidence getSubEvidence(RequestArgs requestArgs, SubEvidenceParams subEvidenceParams) throws WSBusinessException;

    /**
     * Whether list(requestArgs, start, limit) honours start and limit.
     */
    boolean supportPaging(RequestArgs requestArgs) throws WSBusinessException;

    /**
     * Typed paging variant; unlike the other list method it returns domain objects rather than
     * rendered data.
     */
    List<? extends WSIdable> list(RequestArgs requestArgs, Long start, Long limit) throws WSBusinessException;

	/**
	 * Exporter for this evidence; the result type is left open as Object.
	 */
	Object getExporter(RequestArgs requestOriginContext) throws WSBusinessException;

	/**
	 * Vraci filtr na objektu evidence, podle ktereho je mozne in place filtrovat
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	List<? extends EvidenceFilterGroup> getFilterGroups(
			RequestArgs requestArgs, Map<String, String> excludeFilter)
			throws WSBusinessException;


	/**
	 * Vraci jestli evidence zakazuje vytvaret novy zaznam
	 * @return
	 */
	boolean newProhibited();

	/**
	 * Vraci jestli evidence zakazuje kopirovat zaznam
	 * @return
	 */
	boolean copyProhibited();

	/**
	 * Vraci jestli evidence zakazuje editaci zaznamu
	 * @return
	 */
	boolean editProhibited();

	/**
	 * Vraci jestli evidence zakazuje mazat zaznamy
	 * @return
	 */
	boolean deleteProhibited();

    /**
     * Vraci zda je povoleno vytvareni ve vazbe (dynamice)
     * @return
     */
    boolean canCreate(RequestArgs args);

	/**
	 * Title of records in this evidence for the current request.
	 */
	ObjectTitle getObjectTitle(RequestArgs args);

	/**
	 * Nema tagName a v tom by meli byt zadne metody
	 * @param type
	 * @return
	 */
	EvidenceType getEvidenceTypeFor(RequestArgs args, String type);

	/**
	 * Custom buttons for the item; the identifiers use the CUSTOM_BUTTON_PREFIX prefix.
	 */
	Collection<ActionDescriptor> getCustomButtons(RequestArgs requestArgs, Object item, URI resourceUri, String cstButtons) throws WSBusinessException;


	/**
	 * Vraci klice objektu z URI
	 * @param id
	 * @param request
	 * @param uriInfo
	 * @param exceptionIfNaN
	 * @param args
	 * @return
	 * @throws WSBusinessException
	 */
	Object getInstanceObjectId(String id, Request request, UriInfo uriInfo, boolean exceptionIfNaN,  RequestArgs args) throws WSBusinessException;


	/**
	 * Page size used when a caller gives no limit: 20 records.
	 */
	public static final long DEFAULT_PAGING_LIMIT = 20L;

	/**
	 * Import outcome; only one of xmlOrJson and results is filled, depending on the constructor
	 * used, and the other stays null.
	 */
	public static class ImportResultWrapper {

		private Integer id;
		private boolean success;
		private String xmlOrJson;
		private List<ImportResult> results;

		public ImportResultWrapper(
				Integer id,
				boolean success,
				String xmlOrJson) {
			this.id = id;
			this.success = success;
			this.xmlOrJson = xmlOrJson;
		}
		
		public ImportResultWrapper(
				Integer id,
				boolean success,
				List<ImportResult> results) {
			this.id = id;
			this.success = success;
			this.results = results;
		}

		public Integer getId() {
			return id;
		}		
		
		public List<ImportResult> getResults() {
			return results;
		}
		
		public boolean isSuccess() {
			return success;
		}

		public String getXmlOrJson() {
			return xmlOrJson;
		}

	}
}
