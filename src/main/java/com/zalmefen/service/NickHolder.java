/*
 * Lazily created process-wide holder for a single nickname string. It starts empty and is read
 * when stats are uploaded.
 */
package com.zalmefen.service;

public class NickHolder {
	private static NickHolder instance = null;
	String nick = "";

	private NickHolder() {
	}

	public static synchronized NickHolder getInstance() {
		if (instance == null)
			instance = new NickHolder();
		return instance;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}
}
