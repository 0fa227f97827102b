/*
 * Models an options element: a labelled, styled list of Option choices with an optional default,
 * which OptionsProvider fills from XML and serialize writes back. When a message carrying it
 * arrives, that message is hidden from the chat. apply passes the list, its elem_id, its style and
 * the resolved default option to the interactor's onOptions callback. The default is stored as a
 * reply value and matched against the options only when getDefaultOption is called.
 */
package com.rentetra.xmpp.extensions;

import android.text.TextUtils;

import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IOption;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class Options implements ExtensionElement, ExtensionUtils.ToXml, IPayWayExtension, IOptionsAware {
	
	public static final String ELEMENT_NAME = "options";

	public static final String CATEGORIES = "Categories";
	public static final String CHOOSE_LIST = "ChooseList";
	public static final String OPERATORS_PAGE = "OperatorsPage";
	public static final String PRICE_LIST = "PriceList";
	public static final String CONFIRM_PAGE = "ConfirmPage";
	public static final String SUCCESS_PAGE = "SuccessPage";
	public static final String MISC = "Misc";
	public static final String PAYMENTS = "Payments";
	public static final String UTILITIES = "Utilities";
	public static final String MAIN_MENU = "MainMenu";
	public static final String STARTUP_MENU = "StartupMenu";
	public static final String RECORDED_SCENARIO = "RecordedScenario";
	
	private List<Option> options = new LinkedList<Option>();
    private String elemId;
	private String style;
	/**
	 * Reply value of the option to preselect, not an index or label.
	 */
	private String defaultOption;
	private String label;

	public Options(String label, String elemId, String style) {
           this.label = label;
           this.elemId = elemId;
           this.style = style;
	}

	public String toXML() {
		return ExtensionUtils.toXml(this);
	}

	public void addOption(Option option) {
		this.options.add(option);
	
	}
	
	public boolean isEmpty() {
		return options.isEmpty();
	}
	
	
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", getNamespace());
		serializer.startTag(getNamespace(), getElementName());
		
		// These three attributes are always written, with a null value written as an empty string,
		// so a reader sees them present even when unset.
		serializer.attribute(null, "label", getLabel() != null ? getLabel() : "");
		serializer.attribute(null, "elem_id", getElemId() != null ? getElemId() : "");
		serializer.attribute(null, "style", getStyle() != null ? getStyle() : "");
		
		for(Option option : options) {
			option.serialize(serializer);
		}
	
		
		serializer.endTag(getNamespace(), getElementName());
	}
	
	@Override
	public List<Option> getOptions() {
		return options;
	}


	public String getLabel() {
		return label;
	}

	public void setDefaultOption(String defaultOption) {
		this.defaultOption = defaultOption;
	}


	public String getStyle() {
		return style;
	}


	public void setStyle(String style) {
		this.style = style;
	}


	public String getElemId() {
		return elemId;
	}


	public void setElemId(String elemId) {
		this.elemId = elemId;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
	}

	@Override
	public void apply(IChatInterractor chatInterractor) {
		// The default is resolved at this point, so a default that is unset or matches no option's
		// reply reaches onOptions as null.
		chatInterractor.onOptions(getElemId(),getStyle(),getDefaultOption(),getOptions());
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {
		e.getModel().setHidden(true);
	}

	/**
	 * Returns the first option whose reply equals the stored default. For example, with default
	 * "2" and options whose replies are "1", "2", "2", the option at index 1 is returned; an empty
	 * or null default returns null without scanning.
	 */
	public IOption getDefaultOption() {
		if (!TextUtils.isEmpty(defaultOption)) {
			for (Option o : options) {
				if (defaultOption.equals(o.getReply())) {
					return o;
				}
			}
		}
		return null;
	}


}
