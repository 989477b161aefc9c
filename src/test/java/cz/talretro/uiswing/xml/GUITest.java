/*
 * Checks that GUI.getErrorMessage turns the raw bytes of a server answer into user text. An XML
 * answer gives its message and one line for each record error, and any other answer comes back
 * with a space in front.
 */
package cz.talretro.uiswing.xml;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GUITest {

	@Test
	public void errorMessageListsTheMessagesAndEachRecordError() {
		String answer = "<talretro><message>Import selhal</message><results><result><request-id>ext:X</request-id>"
				+ "<request-id>12</request-id><errors><error for=\"kod\" value=\"A\">Duplicitní kód</error></errors></result>"
				+ "<result><errors><error for=\"nazev\" value=\"\">Povinná položka</error></errors></result></results></talretro>";
		// Every part starts with a newline. The first record is named by '12' rather than 'ext:X',
		// and the record without a request-id gets the wording without a name.
		assertEquals("\nImport selhal\nZáznam s '12' obsahuje chybu: Duplicitní kód (položka 'kod' s hodnotou 'A')"
				+ "\nZáznam obsahuje chybu: Povinná položka (položka 'nazev' s hodnotou '')",
				GUI.getErrorMessage(answer.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void errorMessageOfAnAnswerThatIsNotXmlIsTheAnswerItself() {
		assertEquals(" Service Unavailable", GUI.getErrorMessage("Service Unavailable".getBytes(StandardCharsets.UTF_8)));
	}
}
