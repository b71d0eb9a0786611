/*
 * Holds a parsed email for display: content, subject, sender, a semicolon-separated recipient
 * string and attachments. It is viewed as HTML and takes its height from setup. Closing it closes
 * each attachment, which deletes the attachment's temporary file, so attachments added here are
 * owned by this message.
 */
package it.zenviro.comp.eml;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class Eml extends BasicTelbetixUIComponent implements Closeable {

	private static final long serialVersionUID = 1L;
  private String content;
  /**
   * Final and created empty, so the list always exists, and attachments keep the order in which
   * they were added.
   */
  private final Collection<Attachment> attachments = new ArrayList<>();
  private String subject;
  private String from;
  private String recipients;

  public Eml() {
    super();
	}

	public Eml(String id) {
    super(id);
  }
	
  @Override
  public void close() throws IOException {
    // An IOException from one attachment ends the loop, and the attachments after it are not
    // closed.
    for (Attachment a : attachments) {
      a.close();
    }
  }

	/**
	 * @return ComponentType.EML
	 */
  @Override
  public ComponentType getComponentType() {
		return ComponentType.EML;
  }

  public String getHeight() {
		// A forced height is used as given when it ends in "%", otherwise "px" is appended. For
		// example, "80%" stays "80%" and "450" becomes "450px"; with no forced height the value is
		// "600px".
		if (existsAndNotEmptyAttr(SetupFieldType.HTM_FORCE_HEIGHT)) {
			String forceHeight = getResolvedAttrValue(SetupFieldType.HTM_FORCE_HEIGHT);
			return forceHeight + (forceHeight.endsWith("%") ? "" : "px");
		} else {
			return "600px";
		}
	}

  /**
   * @return the VIEWAS_HTM constant
   */
  @Override
  public List<ComponentType> getViewAs() {
    return VIEWAS_HTM;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getFrom() {
    return from;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public String getRecipients() {
    return recipients;
  }

	/**
	 * 
	 * @return recipients split by ';'
	 */
	public String[] getRecipientsAsList() {
		if (getRecipients() == null) {
			return null;
		}
		// String.split drops trailing empty entries and keeps spaces, so "a; b;" gives "a" and "
		// b".
		return getRecipients().split(";");
	}

  public void setRecipients(String recipients) {
    this.recipients = recipients;
  }

  public void addAttachment(Attachment attachment) {
    attachments.add(attachment);
  }

  public Collection<Attachment> getAttachments() {
    return attachments;
  }

  /**
   * Linear search that returns the first attachment with a matching id, or null when none matches.
   * Each stored attachment needs a non-null id, because equals is called on it.
   */
  public Attachment getAttachmentBy(String id) {
    if(attachments!=null) {
      for(Attachment attachment : attachments) {
        if(attachment.getId().equals(id)) {
          return attachment;
        }
      }
    }
    return null;
  }

	/**
	 * 
	 * @return all attachments not embedded into content
	 */
	public Collection<Attachment> getNotEmbeddedAttachments() {
		if (getAttachments() == null) {
			return null;
		}
		// Collects into a new list, so changing the result does not touch the stored attachments.
		return getAttachments().stream().filter(a -> !a.isEmbedded()).collect(Collectors.toList());
	}

}
