/*
 * Checks Logic.makeupEpgUrl: channelID, subChannelID (empty when null), srcType and srcID are
 * added, after "?&" when the address has no query; a srcType already present is kept, not
 * repeated; a null channel leaves the address unchanged.
 */
package com.norneno.tiny.acts;

import static org.junit.Assert.assertEquals;

import com.norneno.tiny.Logic;
import com.norneno.tiny.wonhot.model.ChannelExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address a programme is opened with carries its channel and source, once each. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeAddressTest {

	@Test
	public void channelAndSourceAreAddedOnceAndNullsDropped() {
		ChannelExtraData ch = new ChannelExtraData(null, null, null, "c2", null, "6", "tp1", null);
		assertEquals("http://h/prog/n1?&channelID=c2&subChannelID=&srcType=6&srcID=tp1",
				Logic.makeupEpgUrl("http://h/prog/n1", ch));
		assertEquals("http://h/prog/n1?srcType=3&channelID=c2&subChannelID=&srcID=tp1",
				Logic.makeupEpgUrl("http://h/prog/n1?srcType=3", ch));
		assertEquals("http://h/prog/n1", Logic.makeupEpgUrl("http://h/prog/n1", null));
	}
}
