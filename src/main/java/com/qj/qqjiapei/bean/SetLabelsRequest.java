/*
 * Request sending a list of Labelsitem entries, each with its checked flag.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseRequest;

public class SetLabelsRequest extends BaseRequest {
	private List<Labelsitem> Labels;

	public void setLabels(List<Labelsitem> _Labels) {
		this.Labels = _Labels;
	}

}
