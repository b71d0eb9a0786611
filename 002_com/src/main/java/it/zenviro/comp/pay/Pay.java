package it.zenviro.comp.pay;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.TelbetixTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Payment button component. Each instance holds a fresh 16-byte random seed, so a digest from mac
 * can only be reproduced by the same instance.
 */
public class Pay extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_IMAGE_URL = "https://www.paypalobjects.com/webstatic/en_US/btn/btn_buynow_pp_142x27.png";

	private static final String NAME = "NAME";
	private static final String VALUE = "VALUE";
	public static final String CUSTOM = "custom";
	public static final String STATUS = "status";
	private static final String CHARSET = StandardCharsets.UTF_8.name();
	private static final String SHA256_ALGORITHM = "SHA-256";

	private TelbetixTable data;
	private boolean probablyPaid;

	private static String byteToHex(final byte[] hash) {
		try (Formatter formatter = new Formatter()) {
			for (final byte b : hash)
				formatter.format("%02x", b);
			return formatter.toString();
		}
	}

	private static byte[] concat(final byte[] first, final byte[] second) {
		final byte[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Builds "NAME=VALUE" pairs joined by "&", encoding only the value. For example, rows (item, a
	 * b) and (qty, 2) give "item=a+b&qty=2&charset=UTF-8". Returns null when either column is
	 * missing. If encoding fails, that pair is left as "NAME=".
	 */
	private static String queryString(final TelbetixTable t) {
		String s = null;
		if (t.getColumnNames().contains(NAME) && t.getColumnNames().contains(VALUE)) {
			s = t.getRows().stream().map(r -> {
				final StringBuilder sb = new StringBuilder(r.get(NAME).getTelbetixObject().getCodice());
				sb.append("=");
				try {
					sb.append(URLEncoder.encode(r.get(VALUE).getTelbetixObject().getCodice(), CHARSET));
				} catch (final Exception e) {
					e.printStackTrace();
				}
				return sb;
			}).collect(Collectors.joining("&"));
			// The charset parameter is appended only when there is at least one pair.
			if (s != null && !s.trim().isEmpty())
				s += "&charset=" + CHARSET;
		}
		return s;
	}

	private static String toSHA256(final byte[] bs) throws NoSuchAlgorithmException {
		final MessageDigest crypt = MessageDigest.getInstance(SHA256_ALGORITHM);
		crypt.reset();
		crypt.update(bs);
		return byteToHex(crypt.digest());
	}

	private final byte[] seed = new byte[16];

	public Pay() {
		super();
		new SecureRandom().nextBytes(seed);
	}

	public Pay(final String id) {
		super(id);
		new SecureRandom().nextBytes(seed);
	}

	private Optional<String> from(final SetupFieldType name) {
		return Optional.ofNullable(getResolvedAttrValue(name));
	}

	/**
	 * L'immagine del bottone di pagamento.
	 * 
	 * @return l'URL relativo all'immagine del bottone di pagamento.
	 */
	public String getButtonImageURL() throws MalformedURLException {
		// The URL is parsed only to check its format. A malformed configured value throws
		// MalformedURLException.
		return new URL(from(SetupFieldType.PAY_BUTTON_IMAGE).orElse(DEFAULT_IMAGE_URL)).toExternalForm();
	}

    /**
     * A null attribute falls back to the setup field's default value. That default must be
     * non-null, or toString fails.
     */
    public String getButtonCaption() {
        if (getResolvedAttrValue(SetupFieldType.PAY_BUTTON_CAPTION) == null) {
            return SetupFieldType.PAY_BUTTON_CAPTION.getDefaultValue().toString();
        }
        return getResolvedAttrValue(SetupFieldType.PAY_BUTTON_CAPTION);
    }

    public boolean isShowButton() {
        if (getResolvedAttrValue(SetupFieldType.PAY_SHOW_BUTTON) == null) {
            return "yes".equalsIgnoreCase(SetupFieldType.PAY_SHOW_BUTTON.getDefaultValue().toString());
        }
        // Yes/No flags use the setup default only when the attribute is null. An empty value is
        // not null and reads as false.
        return getResolvedAttrValue(SetupFieldType.PAY_SHOW_BUTTON).equalsIgnoreCase("yes");
    }

	public boolean isShowImage() {
		if (getResolvedAttrValue(SetupFieldType.PAY_SHOW_IMAGE) == null) {
			return "yes".equalsIgnoreCase(SetupFieldType.PAY_SHOW_IMAGE.getDefaultValue().toString());
		}
		return getResolvedAttrValue(SetupFieldType.PAY_SHOW_IMAGE).equalsIgnoreCase("yes");
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PAY;
	}

	/**
	 * Il campo custom per il controllo della autenticità della notifica.
	 * 
	 * @return il campo custom per il controllo della autenticazione della notifica.
	 */
	public Optional<String> getCustom() {
		// Fails with a NullPointerException if the data has not been set. Any row whose NAME code
		// is "custom" may be returned.
		return getData().getRows().stream().filter(r -> CUSTOM.equals(r.get(NAME).getTelbetixObject().getCodice()))
				.map(r -> r.get(VALUE).getTelbetixObject().getCodice()).findAny();
	}

	public TelbetixTable getData() {
		return data;
	}

	/**
	 * Il seme utilizzato per calcolare il digest.
	 * 
	 * @return il seme utilizzato per calcolare il digest.
	 */
	private byte[] getSeed() {
		return seed;
	}

	/**
	 * L'URL del servizio di pagamento, completo dei parametri.
	 * 
	 * @return l'URL del servizio di pagamento con la query string dei dati.
	 */
	public String getURL() throws MalformedURLException {
		// With no configured host the URL points at host "error". The "?" is always added, even
		// when there is no query string.
		final TelbetixTable t = getData();
		final URL u = new URL(from(SetupFieldType.PAY_PROTOCOL).orElse("https"),
				from(SetupFieldType.PAY_HOST).orElse("error"), from(SetupFieldType.PAY_FILE).orElse(""));
		final StringBuilder sb = new StringBuilder(u.toExternalForm());
		sb.append("?");
		final String qs = queryString(t);
		if (qs != null && !qs.isEmpty())
			sb.append(qs);
		return sb.toString();
	}

	public boolean isProbablyPaid() {
		return this.probablyPaid;
	}

	/**
	 * Il controllo di autenticazione del custom field.
	 * 
	 * @param s la stringa della quale occorre calcolare il digest.
	 * @return il digest della stringa specificata.
	 * @throws NoSuchAlgorithmException nel caso in cui l'algoritmo del digest non
	 *                                  sia disponibile.
	 */
	public String mac(final String s) throws NoSuchAlgorithmException {
		// The digest is the SHA-256 hex of the seed bytes followed by the UTF-8 bytes of s, giving
		// 64 lowercase hex characters.
		return toSHA256(concat(getSeed(), s.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @param data the data to set
	 */
	public void setData(final TelbetixTable data) {
		this.data = data;
	}

	/**
	 * @param probablyPaid the probablyPaid to set
	 */
	public void setProbablyPaid(final boolean probablyPaid) {
		this.probablyPaid = probablyPaid;
	}

	@Override
	public String toString() {
		// The output includes the seed bytes, so anyone who sees it can recompute mac values.
		return "{" + "\"data\":" + "\"" + data + "\"," + "\"probablyPaid\":" + "\"" + probablyPaid + "\","
				+ "\"seed\":" + "\"" + Arrays.toString(seed) + "\"" + "}";
	}
}
