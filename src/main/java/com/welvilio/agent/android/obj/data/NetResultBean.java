/*
 * Plain data holder with one getter and setter per field; nothing is checked, so a setter stores
 * whatever it is given, null included, and the getter hands it back. Beans travel inside DNS and
 * socket events, become a record's main bean or linked results, and are what collection hands out.
 */
package com.welvilio.agent.android.obj.data;

/**
 * One network result to upload. Its strings start empty, but nsi, the network state, starts null.
 */
public class NetResultBean
{
  /**
   * The tests expect the default bean that collection returns when nothing is reportable to carry
   * NetStateProvider's answer here.
   */
  private String nsi;
  private String mi = "";
  private String kv = "";
  private long st;
  private long et;
  /**
   * 0 when nothing failed; the tests expect a socket's ei to reach its host:port bean, and a
   * request whose rhe has no status code to be reported with -1.
   */
  private int ei;
  /**
   * May hold a full URL, a path, an empty string or null; the tests expect collection to rebuild
   * paths and empties into a scheme and host URL or a host:port form.
   */
  private String ru = "";
  /**
   * The tests expect true the first time a full URL is reported and false when the same URL comes
   * again on a later socket.
   */
  private boolean iw;
  private int se;
  private String lc = "";
  private int si;
  /**
   * The tests copy a matching DNS lookup's dt here; a request that no lookup matched keeps 0.
   */
  private int dt;
  private int ct;
  private long li;
  private int lp;
  private long ti;
  private int tp;
  private int sti;
  private int rt;
  private int rd;
  private String rh = "";
  private int rti;
  private int rds;
  /**
   * Starts with a status line such as HTTP/1.1 404 Not Found; the tests expect 404 in both ei and
   * se then, and both rh and rhe emptied when no code can be read.
   */
  private String rhe = "";
  private int dti;
  private String rg = "";
  private String rgu = "";
  /**
   * Packed like ti; the tests copy a DNS bean's dsi onto the requests of sockets the lookup
   * matched.
   */
  private long dsi;

  public String getNsi() {
    return this.nsi;
  }

  public void setNsi(String nsi) {
    this.nsi = nsi;
  }

  public String getMi() {
    return this.mi;
  }

  public void setMi(String mi) {
    this.mi = mi;
  }

  public String getKv() {
    return this.kv;
  }

  public void setKv(String kv) {
    this.kv = kv;
  }

  public long getSt() {
    return this.st;
  }

  public void setSt(long st) {
    this.st = st;
  }

  public long getEt() {
    return this.et;
  }

  public void setEt(long et) {
    this.et = et;
  }

  public int getEi() {
    return this.ei;
  }

  public void setEi(int ei) {
    this.ei = ei;
  }

  public String getRu() {
    return this.ru;
  }

  public void setRu(String ru) {
    this.ru = ru;
  }

  public boolean isIw() {
    return this.iw;
  }

  public void setIw(boolean iw) {
    this.iw = iw;
  }

  public int getSe() {
    return this.se;
  }

  public void setSe(int se) {
    this.se = se;
  }

  public String getLc() {
    return this.lc;
  }

  public void setLc(String lc) {
    this.lc = lc;
  }

  public int getSi() {
    return this.si;
  }

  public void setSi(int si) {
    this.si = si;
  }

  public int getDt() {
    return this.dt;
  }

  public void setDt(int dt) {
    this.dt = dt;
  }

  public int getCt() {
    return this.ct;
  }

  public void setCt(int ct) {
    this.ct = ct;
  }

  public long getLi() {
    return this.li;
  }

  public void setLi(long li) {
    this.li = li;
  }

  public int getLp() {
    return this.lp;
  }

  public void setLp(int lp) {
    this.lp = lp;
  }

  public long getTi() {
    return this.ti;
  }

  public void setTi(long ti) {
    this.ti = ti;
  }

  public int getTp() {
    return this.tp;
  }

  public void setTp(int tp) {
    this.tp = tp;
  }

  public int getSti() {
    return this.sti;
  }

  public void setSti(int sti) {
    this.sti = sti;
  }

  public int getRt() {
    return this.rt;
  }

  public void setRt(int rt) {
    this.rt = rt;
  }

  public int getRd() {
    return this.rd;
  }

  public void setRd(int rd) {
    this.rd = rd;
  }

  public String getRh() {
    return this.rh;
  }

  public void setRh(String rh) {
    this.rh = rh;
  }

  public int getRti() {
    return this.rti;
  }

  public void setRti(int rti) {
    this.rti = rti;
  }

  public int getRds() {
    return this.rds;
  }

  public void setRds(int rds) {
    this.rds = rds;
  }

  public String getRhe() {
    return this.rhe;
  }

  public void setRhe(String rhe) {
    this.rhe = rhe;
  }

  public int getDti() {
    return this.dti;
  }

  public void setDti(int dti) {
    this.dti = dti;
  }

  public String getRg() {
    return this.rg;
  }

  public void setRg(String rg) {
    this.rg = rg;
  }

  public String getRgu() {
    return this.rgu;
  }

  public void setRgu(String rgu) {
    this.rgu = rgu;
  }

  public long getDsi() {
    return this.dsi;
  }

  public void setDsi(long dsi) {
    this.dsi = dsi;
  }
}
