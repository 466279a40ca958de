/*
 * Response with a list of Labelsitem entries, each with a checked flag.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseResponse;

public class GetLabelsResponse extends BaseResponse {
	private List<Labelsitem> Labels;

	public List<Labelsitem> getLabels() {
		return Labels;
	}

}
