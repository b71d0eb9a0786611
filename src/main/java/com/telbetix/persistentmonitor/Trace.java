package com.telbetix.persistentmonitor;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One recorded step of the traffic of a connection: the connection code, the request and the FUN
 * it belongs to (their sequence numbers give the logical order), where it was recorded and when.
 */
@Entity
@Table(name = "TELBETIX_TRACE")
public class Trace implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the provider on persist; null before that.
	 */
	@Id
	@GeneratedValue
	private Long id;
	@Column(name = "COD_CONN")
	private String codConn;
	/**
	 * Counted from 1 per connection code by TraceLogger.
	 */
	@Column(name = "REQUEST_NUMBER")
	private Long requestNumber;
	@Column(name = "FUN_NUMBER")
	private Long funNumber;
	@Column(name = "SOURCE")
	private String source;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATION_DATE")
	private Date creationDate = new Date();

	public Long getId() {
		return id;
	}

	public String getCodConn() {
		return codConn;
	}

	public void setCodConn(String codConn) {
		this.codConn = codConn;
	}

	public Long getRequestNumber() {
		return requestNumber;
	}

	public void setRequestNumber(Long requestNumber) {
		this.requestNumber = requestNumber;
	}

	public Long getFunNumber() {
		return funNumber;
	}

	public void setFunNumber(Long funNumber) {
		this.funNumber = funNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
