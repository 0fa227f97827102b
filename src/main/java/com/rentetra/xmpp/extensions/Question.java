/*
 * Models a question element: a label plus ordered Option choices, filled by QuestionProvider and
 * written back by serialize. The chat interactor receives it through apply, and a message carrying
 * it is hidden on arrival. getAnswerList turns the options into answers the user can select.
 */
package com.rentetra.xmpp.extensions;

import com.rentetra.api.IAnswer;
import com.rentetra.api.IChat;
import com.rentetra.api.IChatInterractor;
import com.rentetra.api.IQuestion;
import com.rentetra.event.IncomingMessageEvent;
import com.rentetra.xmpp.XmppChat;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.xmlpull.v1.XmlSerializer;

public class Question implements ExtensionElement, ExtensionUtils.ToXml, IPayWayExtension, IOptionsAware, IQuestion {

	public static final String ELEMENT_NAME = "question";

	List<Option> options = new  LinkedList<Option>();
	String label;
	public Question(String label) {
		this.label = label;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return "urn:payway:extension:0";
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


	@Override
	public void serialize(final XmlSerializer serializer) throws IOException {
		serializer.setPrefix("", this.getNamespace());

		serializer.startTag(this.getNamespace(), this.getElementName());

		// Unlike Options, the label is not defaulted to an empty string: a null label is left out.
		if (this.getLabel() != null) serializer.attribute(null, "label", this.getLabel());

		for(final Option option : this.options) {
			option.serialize(serializer);
		}

		serializer.endTag(this.getNamespace(), this.getElementName());
	}

	@Override
	public List<Option> getOptions() {
		return options;
	}

	/**
	 * Builds a new list on each call. With no options it holds a single "Back" answer that calls
	 * chat.back(); otherwise it holds one answer per option, in list order.
	 */
	@Override
	public List<IAnswer> getAnswerList() {
		List<IAnswer> answers = new LinkedList<IAnswer>();
		if (options.isEmpty()) {
			answers.add(new IAnswer() {

				@Override
				public void onSelect(IChat chat) {
					chat.back();
				}

				@Override
				public String getLabel() {
					return "Back";
				}
			});
		}
		else {
			for (Option option : getOptions()) {
				addAnswer(answers, option);
			}
		}
		return  answers;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * The answer keeps the Option itself, so label and reply are read when the answer is shown or
	 * selected, and selecting sends both through sendAnswer.
	 */
	private void addAnswer(List<IAnswer> answers, final Option option) {
		answers.add(new IAnswer() {

			@Override
			public String getLabel() {
				return option.getLabel();
			}

			@Override
			public void onSelect(IChat chat) {
				chat.sendAnswer(option.getReply(), option.getLabel());
			}
			
		});
		
	}

	@Override
	public void apply(IChatInterractor chatInterractor) {
		chatInterractor.onQuestion(this);
	}

	@Override
	public void onIncomingMessage(XmppChat chat, IncomingMessageEvent e) {
		e.getModel().setHidden(true);
	}

}
