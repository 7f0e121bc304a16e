package com.pribetro.wizzup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scraper's cutting, which every server answer passes through. */
@RunWith(RobolectricTestRunner.class)
public class ScraperTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	private static String value(String source, String tag) {
		// Cuts the text between the opening and closing tag of the given name.
		return Scraper.ExtractSingleValue(source, "<" + tag + ">", ">", "", "</" + tag + ">", 1, 0, false);
	}

	@Test
	public void blocks() {
		// text before the first start is dropped (last_loc_id before the shops); the last block runs to the end
		String answer = "<last_loc_id>22</last_loc_id>\n<shop><shop_id>1</shop_id></shop>\n<shop><shop_id>3</shop_id></shop>\n";
		assertEquals(asList("<shop><shop_id>1</shop_id></shop>\n", "<shop><shop_id>3</shop_id></shop>\n"),
				Scraper.ExtractBlock(answer, "<shop>"));
		assertTrue(Scraper.ExtractBlock("Offer not present", "<shop>").isEmpty());
		// a start less than 10 characters after the previous one does not begin a block
		assertEquals(asList("<a>1<a>2<a>3", "<a>4"), Scraper.ExtractBlock("<a>1<a>2<a>3<a>4", "<a>"));
		// The second start is 22 characters after the first, so each element is its own block.
		assertEquals(asList("<offerid>101</offerid>", "<offerid>102</offerid>"),
				Scraper.ExtractBlock("<offerid>101</offerid><offerid>102</offerid>", "<offerid>"));
	}

	@Test
	public void values() {
		String shop = "<shop><shop_name>\n\tCafe &amp; Te&nbsp;</shop_name><shop_website></shop_website><offer_id>7</offer_id>"
				+ "<offer_id>8</offer_id></shop>";
		assertEquals("Cafe & Te", value(shop, "shop_name")); // tabs, newlines, &amp;, &nbsp; and the edges
		assertEquals("", value(shop, "shop_website")); // empty element
		assertEquals("", value(shop, "offercount")); // absent tag
		assertEquals("7", value(shop, "offer_id")); // the first one
		assertEquals("12", value("<catid>12", "catid")); // no end tag: to the end
	}

	@Test
	public void textAfterTheLastTagIsKept() {
		assertEquals("xyz", Scraper.RemoveHTML("x<b>y</b>z"));
	}

	@Test
	public void aLaterStartTokenAbsentGivesEmpty() {
		// "class" follows "<td" but no ">" does, so the result is empty.
		assertEquals("", Scraper.ExtractSingleValue("<td class=x", "<td", "class", ">", "</", 1, 0, false));
	}
}
