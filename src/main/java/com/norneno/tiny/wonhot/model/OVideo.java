package com.norneno.tiny.wonhot.model;

import com.norneno.tiny.utils.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One uploaded video of an upload query list (UploadQuery).
 */
public class OVideo {

	/**
	 * One OVideo per child of the list element; null for a null element.
	 */
	public static List<OVideo> parseOVideoList(XmlElement list) {
		if (list == null || list.getAllChildren() == null) {
			return null;
		}
		List<OVideo> videos = new ArrayList<OVideo>();
		for (int i = 0; i < list.getAllChildren().size(); i++) {
			videos.add(new OVideo());
		}
		return videos;
	}
}
