package com.telbetix.comp.eml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.eml.Attachment;
import it.zenviro.comp.eml.Eml;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.transformer.TelbetixContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.enterprise.event.Observes;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a mail viewer: the FUN answers the mail as a document in eml (MIME) form, e.g. the demo
 * service EM_00_01. Subject, sender, recipients (separated by ';') and the content (the HTML part,
 * else the text part) are read from it; every other part with a file name becomes an attachment
 * kept in a temporary file (embedded when the content names it by its Content-ID). The temporary
 * files are deleted when the mail is reloaded or its component destroyed.
 */
public class EmlDAOTelbetix extends AbstractComponentDAO<Eml> implements EmlDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(EmlDAOTelbetix.class);

	@Override
	public Eml buildComponent(final String fun) {
		final Eml e = new Eml();
		e.setKey(TelbetixID.nextUUID());
		e.setFun(fun);
		return e;
	}

	@Override
	protected Eml reload(final Eml eml, final String fun, final Webup webup) {
		if (fun != null && !fun.trim().isEmpty()) {
			final TelbetixHtm answer = getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
			eml.setDebugInfo(answer.getDebugInfo());
			// Deletes the previous mail's temporary files before the attachment list is cleared. A
			// failure is only logged, and the reload goes on.
			close(eml);
			eml.getAttachments().clear();
			// A missing body is read as an empty mail rather than failing on null.
			read(eml, answer.getData() == null ? "" : answer.getData());
			// Only a TelbetixContent answer carries setup, variables and messages. Otherwise these
			// are left as they were.
			if (answer instanceof TelbetixContent) {
				final TelbetixContent c = (TelbetixContent) answer;
				applySetup(eml, c.getSetup());
				executeAndLogAssignments(eml, eml, c.getVariables());
				sendMessages(eml, c.getMessages());
			}
		}
		return eml;
	}

	/** Fills the viewer from the mail text. */
	static void read(final Eml eml, final String text) {
		try {
			// An empty Properties session is enough, because the message is only parsed and never
			// sent. The text is handed to the parser as UTF-8 bytes.
			final MimeMessage m = new MimeMessage(Session.getInstance(new Properties()),
					new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			eml.setSubject(m.getSubject());
			eml.setFrom(join(m.getFrom()));
			eml.setRecipients(join(m.getAllRecipients()));
			final List<Part> attachments = new ArrayList<>();
			// Two slots filled by walk, and HTML wins over plain text. A multipart/alternative
			// with both parts shows the HTML.
			final String[] content = new String[2];
			walk(m, content, attachments);
			eml.setContent(content[0] != null ? content[0] : content[1]);
			for (final Part p : attachments) {
				// Decodes a MIME-encoded file name into readable text.
				final String name = MimeUtility.decodeText(p.getFileName());
				// A Content-ID is written as <id>. The brackets are stripped so it matches cid:id
				// references in the content. Without one, the file name becomes the attachment's
				// key.
				final String cid = p.getHeader("Content-ID") == null ? null : p.getHeader("Content-ID")[0].replaceAll("[<>]", "");
				// The temporary file keeps the name's extension, or .bin when there is none. For
				// example, report.pdf gives a file ending in .pdf.
				final File tmp = File.createTempFile("eml", "." + (name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin"));
				try (InputStream in = p.getInputStream()) {
					Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				// Embedded only when the chosen content refers to this Content-ID, e.g. an inline
				// image in the HTML. Otherwise it is listed as an ordinary attachment.
				final boolean embedded = cid != null && eml.getContent() != null && eml.getContent().contains("cid:" + cid);
				eml.addAttachment(new Attachment(cid != null ? cid : name, tmp, name, embedded));
			}
		} catch (final MessagingException | IOException e) {
			throw new TelbeTixException("The mail cannot be read: " + e.getMessage(), e);
		}
	}

	/** content[0] = first HTML part, content[1] = first text part; parts with a file name are attachments. */
	private static void walk(final Part p, final String[] content, final List<Part> attachments)
			throws MessagingException, IOException {
		// Nested multiparts are walked depth first, so "first" HTML or text part means first in
		// document order.
		if (p.isMimeType("multipart/*")) {
			final Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				walk(mp.getBodyPart(i), content, attachments);
			}
		} else if (p.getFileName() != null) {
			// The file name is checked before the type, so a named text/html or text/plain part is
			// an attachment, not content.
			attachments.add(p);
		} else if (p.isMimeType("text/html") && content[0] == null) {
			content[0] = String.valueOf(p.getContent());
		} else if (p.isMimeType("text/plain") && content[1] == null) {
			content[1] = String.valueOf(p.getContent());
		}
	}

	/**
	 * Addresses are joined by ';' with no space. A null array, such as a mail without From or
	 * without recipients, gives an empty string.
	 */
	private static String join(final Address[] addresses) {
		final List<String> l = new ArrayList<>();
		if (addresses != null) {
			for (final Address a : addresses) {
				l.add(a.toString());
			}
		}
		return String.join(";", l);
	}

	/** A mail viewer that goes away deletes the temporary files of its attachments. */
	public void onDestroyed(@Observes @ComponentDestroyed final TelbetixUIComponent c) {
		if (c instanceof Eml) {
			close((Eml) c);
		}
	}

	/**
	 * An IOException while deleting is logged with the key and swallowed, so neither a reload nor
	 * a destruction is interrupted.
	 */
	private static void close(final Eml eml) {
		try {
			eml.close();
		} catch (final IOException e) {
			LOGGER.warn("Attachments of {} not deleted", eml.getKey(), e);
		}
	}
}
