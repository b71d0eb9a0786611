/*
 * Holds a CDI observer for RdsCall events and an EJB timeout callback, both with empty bodies, so
 * neither an event nor a timer expiry changes anything; the injected TimerService and the timeout
 * value, 90000 by default, are exposed only through accessors.
 */
package com.telbetix.internalservices.rds.v5i;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.enterprise.event.Observes;

public class RdsCallListener implements Serializable {
    private static final long serialVersionUID = 1L;

    @Resource
    private TimerService        timerService;
    private int               timeout = 90000;

    public void onRdsCall(@Observes RdsCall call) {

    }

    /**
     * Called by the EJB container when a timer created from the timer service expires.
     */
    @Timeout
    public void onTimeout(Timer timer) throws NoSuchObjectLocalException,
            IllegalStateException, EJBException, IOException,
            NoSuchAlgorithmException {

    }

    public TimerService getTimerService() {
        return timerService;
    }

    public void setTimerService(TimerService timerService) {
        this.timerService = timerService;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
