package com.telbetix.comp.api;

import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.service.Function;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.service.Service;
import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ServiceConfig;
import com.telbetix.service.config.ServiceType;
import com.telbetix.service.config.WebupServiceConfig;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.transformer.FUNToContent;
import it.zenviro.transformer.RawData;
import it.zenviro.transformer.edt.FUNToEDT;
import it.zenviro.transformer.edt.TelbetixEDT;
import it.zenviro.transformer.exc.FUNToEXCContent;
import it.zenviro.transformer.exc.TelbetixEXC;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.fbk.FUNToFBK;
import it.zenviro.transformer.form.FUNToFormData;
import it.zenviro.transformer.form.TelbetixFormData;
import it.zenviro.transformer.g53.FUNToG53Content;
import it.zenviro.transformer.g53.TelbetixG53;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.imd.FUNToIMDContent;
import it.zenviro.transformer.imd.TelbetixIMD;
import it.zenviro.transformer.rep.FUNToREPContent;
import it.zenviro.transformer.rep.TelbetixREP;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;
import it.zenviro.transformer.smeupele.TelbetixElementData;
import it.zenviro.transformer.svf.FUNToSVFContent;
import it.zenviro.transformer.svf.TelbetixSVF;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanel;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import javax.enterprise.context.Dependent;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a FUN and returns its answer as the requested data type. A FUN whose service (second F part)
 * is the value of an in-program {@link Service} bean is answered by one of that bean's
 * {@link Function} methods: the one named by the FUN method, else the unnamed one returning the
 * requested type. Any other FUN goes to the back end through the connection factory and the
 * transformer of the requested type.
 */
@Dependent
public class TelbetixServiceGateway implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixServiceGateway.class);

	/** Back-end readers by result type: (connection, FUN) to answer. */
	private static final Map<Class<?>, BiFunction<Connection, FUN, Object>> TRANSFORMERS = new HashMap<>();

	static {
		TRANSFORMERS.put(TelbetixTable.class, (c, f) -> {
			FUNToTelbetixTable t = new FUNToTelbetixTable();
			t.setConnection(c);
			return t.transform(f);
		});
		TRANSFORMERS.put(TelbetixTreeNode.class, (c, f) -> {
			FUNToTelbetixTreeNode t = new FUNToTelbetixTreeNode();
			t.setConnection(c);
			return t.transform(f);
		});
		TRANSFORMERS.put(InputPanelResponse.class, (c, f) -> {
			FUNToInputPanel t = FUNToInputPanel.forOperation(f.getMetodo());
			t.setConnection(c);
			return t.transform(f);
		});
		TRANSFORMERS.put(TelbetixHtm.class, (c, f) -> content(new FUNToHtmContent(), c, f));
		TRANSFORMERS.put(TelbetixG53.class, (c, f) -> content(new FUNToG53Content(), c, f));
		TRANSFORMERS.put(TelbetixREP.class, (c, f) -> content(new FUNToREPContent(), c, f));
		TRANSFORMERS.put(TelbetixIMD.class, (c, f) -> content(new FUNToIMDContent(), c, f));
		TRANSFORMERS.put(TelbetixSVF.class, (c, f) -> content(new FUNToSVFContent(), c, f));
		TRANSFORMERS.put(TelbetixEXC.class, (c, f) -> content(new FUNToEXCContent(), c, f));
		TRANSFORMERS.put(TelbetixEDT.class, (c, f) -> content(new FUNToEDT(), c, f));
		TRANSFORMERS.put(FBKData.class, (c, f) -> content(new FUNToFBK(), c, f));
		TRANSFORMERS.put(TelbetixFormData.class, (c, f) -> content(new FUNToFormData(), c, f));
		TRANSFORMERS.put(TelbetixElementData.class, (c, f) -> content(new FUNToTelbetixElementDataContent(), c, f));
		TRANSFORMERS.put(RawData.class, (c, f) -> {
			RawData r = new RawData();
			r.setData(c.prepareStatement(f).executeToXMLString());
			return r;
		});
	}

	@Inject
	private BeanManager beanManager;

	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	@Inject
	@ServiceConfig
	private Instance<WebupServiceConfig> serviceConfig;

	/** In-program services by service name, read once from the container. */
	private transient Map<String, Bean<?>> services;

	/** Answers kept by {@link #get(Class, FUN, boolean)} for the life of this gateway. */
	private final Map<String, Object> cache = new ConcurrentHashMap<>();

	public <T> T get(final Class<T> type, final String fun) {
		return get(type, new FUNParser().parse(fun));
	}

	public <T> T get(final Class<T> type, final String fun, final boolean cached) {
		return get(type, new FUNParser().parse(fun), cached);
	}

	/**
	 * Same as {@link #get(Class, FUN)}; when cached is true the answer to the same FUN text and type
	 * is run once and then served again by this gateway.
	 */
	public <T> T get(final Class<T> type, final FUN fun, final boolean cached) {
		if (!cached) {
			return get(type, fun);
		}
		final String key = type.getName() + '\u0000' + fun.toString();
		Object value = cache.get(key);
		if (value == null) {
			value = get(type, fun);
			if (value != null) {
				cache.put(key, value);
			}
		}
		return type.cast(value);
	}

	public <T> T get(final Class<T> type, final FUN fun) {
		final String funText = fun.toString();
		final Optional<Bean<?>> service = serviceOf(fun);
		Object result;
		if (service.isPresent()) {
			final Method m = findFunction(service.get().getBeanClass(), type, fun.getMetodo());
			LOGGER.debug("FUN {} answered by {}.{}", funText, service.get().getBeanClass().getSimpleName(), m.getName());
			result = invoke(service.get(), m, argumentFor(m, fun, null));
		} else {
			result = fromBackEnd(type, fun);
		}
		attachRequest(result, new GatewayFunRequest(funText, type, service.map(b -> fun.getFunzione()).orElse(null)));
		return type.cast(result);
	}

	/**
	 * Runs the node's FUN and adds the answer's nodes to it as children.
	 */
	public void complete(final TelbetixTreeNode node) {
		final FUN fun = new FUNParser().parse(String.valueOf(node.getFun()));
		final Optional<Bean<?>> service = serviceOf(fun);
		if (service.isPresent()) {
			final Method m = Arrays.stream(service.get().getBeanClass().getMethods())
					.filter(x -> x.isAnnotationPresent(Function.class) && x.getParameterCount() == 1
							&& x.getParameterTypes()[0].isAssignableFrom(TelbetixTreeNode.class))
					.findFirst().orElseThrow(() -> new TelbeTixException(
							"Service " + fun.getFunzione() + " cannot complete a tree node"));
			invoke(service.get(), m, new Object[] { node });
		} else {
			try (Connection c = connectionFactory.getConnection(fun.toString())) {
				FUNToTelbetixTreeNode t = new FUNToTelbetixTreeNode();
				t.setConnection(c);
				t.complete(node);
			}
		}
		node.setGatewayFunRequest(new GatewayFunRequest(fun.toString(), TelbetixTreeNode.class,
				service.map(b -> fun.getFunzione()).orElse(null)));
	}

	/**
	 * The answer of the FUN named by the resource, as a stream of its text.
	 */
	public InputStream getStream(final String resource) {
		final RawData data = get(RawData.class, resource);
		final String text = data == null || data.getData() == null ? "" : data.getData();
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private Object fromBackEnd(final Class<?> type, final FUN fun) {
		final BiFunction<Connection, FUN, Object> reader = Optional.ofNullable(TRANSFORMERS.get(type))
				.orElseGet(() -> TRANSFORMERS.entrySet().stream().filter(e -> type.isAssignableFrom(e.getKey()))
						.map(Map.Entry::getValue).findFirst().orElse(null));
		if (reader == null) {
			throw new TelbeTixException("No reader of " + type.getSimpleName() + " answers");
		}
		try (Connection c = connectionFactory.getConnection(fun.toString())) {
			return reader.apply(c, fun);
		}
	}

	/** The in-program service of the FUN, none when the service configuration gives it to a back end. */
	private Optional<Bean<?>> serviceOf(final FUN fun) {
		final String name = fun.getFunzione();
		final ConfiguredService configured = name == null || !serviceConfig.isResolvable() ? null
				: serviceConfig.get().getServiceByName(name.trim());
		if (name == null || configured != null && configured.getType() == ServiceType.PROVIDER) {
			return Optional.empty();
		}
		return Optional.ofNullable(services().get(name.trim()));
	}

	private synchronized Map<String, Bean<?>> services() {
		if (services == null) {
			final Map<String, Bean<?>> m = new HashMap<>();
			for (Bean<?> b : beanManager.getBeans(Object.class, Any.Literal.INSTANCE)) {
				final Service s = b.getBeanClass().getAnnotation(Service.class);
				if (s != null) {
					m.put(s.value(), b);
				}
			}
			services = m;
		}
		return services;
	}

	/**
	 * The function named by the FUN method (ignoring case) that gives the type, else the unnamed one
	 * that gives it.
	 */
	static Method findFunction(final Class<?> serviceClass, final Class<?> type, final String metodo) {
		final String name = metodo == null ? "" : metodo.trim();
		Method unnamed = null;
		for (Method m : serviceClass.getMethods()) {
			final Function f = m.getAnnotation(Function.class);
			if (f == null || !type.isAssignableFrom(m.getReturnType())) {
				continue;
			}
			if (!f.value().isEmpty() && f.value().equalsIgnoreCase(name)) {
				return m;
			}
			if (f.value().isEmpty() && unnamed == null) {
				unnamed = m;
			}
		}
		if (unnamed == null) {
			throw new TelbeTixException("Service " + serviceClass.getSimpleName() + " has no function "
					+ name + " giving " + type.getSimpleName());
		}
		return unnamed;
	}

	private static Object[] argumentFor(final Method m, final FUN fun, final Object other) {
		if (m.getParameterCount() == 0) {
			return new Object[0];
		}
		final Class<?> p = m.getParameterTypes()[0];
		return new Object[] { p == String.class ? fun.toString() : p.isInstance(fun) ? fun : other };
	}

	private Object invoke(final Bean<?> bean, final Method m, final Object[] args) {
		final CreationalContext<?> ctx = beanManager.createCreationalContext(bean);
		try {
			final Object instance = beanManager.getReference(bean, bean.getBeanClass(), ctx);
			return m.invoke(instance, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new TelbeTixException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new TelbeTixException(e);
		} finally {
			if (Dependent.class.equals(bean.getScope())) {
				ctx.release();
			}
		}
	}

	/** Runs a per-component content transformer on the connection. */
	private static Object content(final FUNToContent<?> t, final Connection c, final FUN f) {
		t.setConnection(c);
		return t.transform(f);
	}

	/** Results that keep the request that produced them get it. */
	private static void attachRequest(final Object result, final GatewayFunRequest request) {
		if (result == null) {
			return;
		}
		try {
			result.getClass().getMethod("setGatewayFunRequest", GatewayFunRequest.class).invoke(result, request);
		} catch (NoSuchMethodException e) {
			// this kind of result does not keep its request
		} catch (ReflectiveOperationException e) {
			LOGGER.warn("Cannot attach the request to {}", result.getClass().getName(), e);
		}
	}
}
