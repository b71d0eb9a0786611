/*
 * Records requests in the log store: log turns each Request into a Log entity and hands it to
 * LogEAO, but only while the active flag is set. The flag starts false, so nothing is written
 * until setActive(true); being application scoped, one flag serves every caller.
 */
package it.zenviro.webapp.db.logger;

import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class TelbetixLogger implements Logger, Serializable
{
	private static final long serialVersionUID = 1L;

	@Inject
	private LogEAO logEAO;
	private boolean active = false;

	/**
	 * Thread id and timestamp describe the logging call itself, not the request; the other fields
	 * are copied from the Request.
	 */
	private static Log transform(Request request)
	{
		Log log = new Log();
		log.setThreadID(Thread.currentThread().getId());
		log.setTimestamp(new Timestamp(new Date().getTime()));
		log.setDuration(request.getDuration());
		log.setFun(request.getFun());
		log.setRequestId(request.getId());
		log.setResponse(request.getResponse());
		log.setQueueId(request.getQueueId());
		return log;
	}

	public LogEAO getLogEAO()
	{
		return logEAO;
	}

	public void setLogEAO(LogEAO logEAO)
	{
		this.logEAO = logEAO;
	}

	@Override
	public void log(Request request)
	{
		if (isActive())
		{
			getLogEAO().persist(transform(request));
		}
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	@Override
	public void setActive(boolean active)
	{
		this.active = active;
	}

}
