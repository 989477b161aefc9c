/*
 * Tests that ExtendedStatus reads its fields from a status XML document, formats byte counts for
 * display, and survives Java serialisation inside a HostState. It also checks the time-difference
 * texts of DisplayTool.
 */
package cz.talretro.net.brotherdiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;

public class ExtendedStatusTest {

	private static final String STATUS = "<status><version>2026.1</version><startupTime>2026-12-12T10:00:00Z</startupTime>"
			+ "<loggedUser>admin</loggedUser><bytesRead>1500</bytesRead><bytesWritten>12</bytesWritten>"
			+ "<memoryHeap>2048000</memoryHeap><memoryUsed>1000</memoryUsed><systemLoad>0.75</systemLoad></status>";

	@Test
	public void statusIsReadFromXmlAndTravelsWithTheHostState() throws Exception {
		ExtendedStatus status = new ExtendedStatus(STATUS);
		assertEquals("2026.1", status.getVersion());
		// Elements absent from the XML keep their defaults: watcher priority 0 and a null uuid.
		assertEquals(0, status.getWatcherPriority());
		assertNull(status.getUuid());
		assertEquals(0.75, status.getSystemLoad(), 0);
		// 1500 bytes print as 1.5 kB joined by a non-breaking-space entity, while 12 bytes stay in
		// bytes with a plain space.
		assertEquals("1.5&nbsp;kB", status.getBytesReadAsString());
		assertEquals("12 B", status.getBytesWrittenAsString());
		HostState read = SerializationUtils.roundtrip(new HostState(FailureState.OK, new Date(), 0, 15, status));
		assertEquals("admin", read.getEs().getLoggedUser());
	}

	@Test
	public void differencesAreShownInTheirLargestUnits() {
		Date start = new Date(0);
		// 27 h 20 min 5 s prints as 1 day 3 hours 20 mins, so the seconds are dropped; the short
		// form of 65 min 30 s keeps seconds as 1 h 5 m 30 s.
		assertEquals("1 days 3 hours 20 mins", DisplayTool.formatDifference(start, new Date(((27 * 60) + 20) * 60000L + 5000)));
		assertEquals("1 h 5 m 30 s", DisplayTool.formatDifferenceShort(start, new Date(((65 * 60) + 30) * 1000L)));
		// Equal dates give now, and a null start gives an empty string.
		assertEquals("now", DisplayTool.formatDifference(start, start));
		assertEquals("", DisplayTool.formatDifference(null, start));
	}
}
