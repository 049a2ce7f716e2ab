/*
 * Shows the recordings as one HTML panel. Each id is formatted into the configured item template,
 * the items are joined into the html template, and the panel fills the container. Ids made only of
 * digits are shown as dates.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FolderContext;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.HtmlPanel;
import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JPanel;

/**
 * The recordings state: every recording in the recordings folder as a "detail:<id>" link.
 */
public class RecordingsBody extends BaseBody {
	public RecordingsBody() {
		this.configKey = "recordingsbody";
	}

	@Override
	public void setContent(JPanel container) {
		StringBuilder items = new StringBuilder();
		SimpleDateFormat format = new SimpleDateFormat(params.resolveValue(configKey, "dateformat", "yyyy-MM-dd HH:mm:ss"));
		for (String id : FolderContext.get().recordingIds()) {
			// A numeric id is read as epoch milliseconds and formatted with the dateformat
			// pattern, which defaults to yyyy-MM-dd HH:mm:ss. Any other id is shown unchanged.
			String date = id.matches("\\d+") ? format.format(new Date(Long.parseLong(id))) : id;
			items.append(EditorDisplayProperties.substitute(params.getRequiredValue(configKey, "item"), id, date));
		}
		// With no recordings the empty text takes the place of the items, so the html template is
		// still filled.
		if (items.length() == 0)
			items.append(params.getRequiredValue(configKey, "empty"));
		HtmlPanel list = new HtmlPanel(EditorDisplayProperties.substitute(params.getRequiredValue(configKey, "html"), items.toString()), null);
		container.setLayout(new BorderLayout(0, 0));
		container.add(list.getPanel(), BorderLayout.CENTER);
	}
}
