/*
 * Collects captured DNS and socket events and turns stored network records into result beans ready
 * for upload. offerDnsEvent and offerSocketEvent tag each event with the app's background state
 * and post it as message 0 or 1 to a handler on a dedicated thread that start creates.
 * collectNetResults holds the inherited lock and walks the inherited record list in start-time
 * order. It drops filtered and already-uploaded records, pairs socket records with earlier DNS
 * records, and completes their URLs and status fields. One instance is shared: start must run
 * before events are offered, and stop clears the instance so the next getInstance builds a new
 * one.
 */
package com.welvilio.datahandler;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.agent.android.harvest.HarvestInfo;
import com.welvilio.agent.android.harvest.NetStateProvider;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.app.AppStateTracker;
import com.welvilio.core.Agent;
import com.welvilio.core.AgentController;
import com.welvilio.core.PreferenceStore;
import com.welvilio.core.WebRequestStore;
import com.welvilio.errorcode.ErrorCodes;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.record.NetworkRecordData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DataHandler extends BaseDataHandler
{
  private static final Logger logger = LoggerFactory.getLogger();
  /**
   * Shared instance. stop sets it to null, so a getInstance call after stop returns a new object
   * with new queues.
   */
  private static DataHandler instance = null;
  private HandlerThread handlerThread;
  private DataMessageHandler handler;
  /**
   * Read from NetEngine once, in the constructor, so a NetEngine must be constructed before the
   * first getInstance. collectNetResults uses its upload URL as a filter.
   */
  private static AgentController agentConfig;
  /**
   * Sorts records by ascending start time, so a DNS record is placed in the lookup map before the
   * later socket records that search for it.
   */
  private Comparator comparator = new StartTimeComparator(this);
  /**
   * Staging queues that are drained right after each offer. Any caller's drain loop may also post
   * events that another thread offered.
   */
  private ConcurrentLinkedQueue dnsQueue;
  private ConcurrentLinkedQueue socketQueue;

  private DataHandler() {
    agentConfig = NetEngine.getAgentConfig();
    this.dnsQueue = new ConcurrentLinkedQueue();
    this.socketQueue = new ConcurrentLinkedQueue();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized DataHandler getInstance()
  {
    if (instance == null) {
      instance = new DataHandler();
    }

    return instance;
  }

  public final void start()
  {
    this.handlerThread = new HandlerThread("dataHandler");
    this.handlerThread.start();
    // The handler is bound to the new thread's looper, so posted events are processed on that
    // thread in the order they were posted.
    this.handler = new DataMessageHandler(this, this.handlerThread.getLooper());
  }

  public final void stop() {
    // The looper is quit only if start has run, and quit discards any messages still pending. The
    // handler field itself is left as it is.
    if (this.handler != null) {
      this.handlerThread.quit();
    }

    if (instance != null) {
      instance = null;

      logger.debug("Null singleHandler ...");
    }
  }

  public final boolean offerDnsEvent(DnsEventData dnsEvent)
  {
    try
    {
      // Returns false without queuing when the agent is not started or the event is null. If start
      // has not run, the handler is null; the exception that follows is caught below and the
      // method returns false.
      if ((!Agent.getInstance().isStarted()) || (dnsEvent == null)) {
        return false;
      }

      // The background state is taken when the event is offered, not when the handler processes
      // it.
      dnsEvent.setBackground(isAppInBackground());

      this.dnsQueue.offer(dnsEvent);

      boolean flag = false;
      // Only the last sendMessage result is returned. Message code 0 marks a DNS event for
      // DataMessageHandler.
      while (this.dnsQueue.size() > 0) {
        DnsEventData event = (DnsEventData)this.dnsQueue.poll();
        flag = this.handler.sendMessage(Message.obtain(this.handler, 0, event));
      }

      return flag;
    }
    catch (Exception ex)
    {
      logger.logException("BRSDK-DH", ex);
      return false;
    }
  }

  private static boolean isAppInBackground()
  {
    try {
      return AppStateTracker.getInstance().isInBackground();
    } catch (Exception ex) {
      ex.printStackTrace();
      logger.logException("BRSDK-DH", ex);
    }
    // If reading the app state fails, the app is treated as being in the background.
    return true;
  }

  public final boolean offerSocketEvent(SocketEventData socketEvent) {
    try {
      if ((!Agent.getInstance().isStarted()) || (socketEvent == null)) {
        return false;
      }

      socketEvent.setBackground(isAppInBackground());
      this.socketQueue.offer(socketEvent);

      boolean flag = false;
      while (this.socketQueue.size() > 0) {
        SocketEventData event = (SocketEventData)this.socketQueue.poll();
        // Message code 1 marks a socket event.
        flag = this.handler.sendMessage(Message.obtain(this.handler, 1, event));
      }

      return flag;
    } catch (Exception ex) {
      logger.logException("BRSDK-DH", ex);
      return false;
    }
  }

  public final void removeDnsMessages()
  {
    // Discards pending DNS messages that have not been processed yet; does nothing before start.
    if (this.handler != null)
      this.handler.removeMessages(0);
  }

  public final void removeSocketMessages() {
    if (this.handler != null)
      this.handler.removeMessages(1);
  }

  /**
   * Placeholder bean holding only the network state and the two harvest values. It keeps the
   * result of collectNetResults from ever being empty.
   */
  private static NetResultBean createDefaultNetResult()
  {
    NetResultBean netResult = new NetResultBean();

    netResult.setNsi(NetStateProvider.getInstance().getNetState());
    netResult.setMi(HarvestInfo.getInstance().getMi());

    netResult.setKv(HarvestInfo.getInstance().getKv());

    return netResult;
  }

  public final ArrayList collectNetResults()
  {
    ArrayList netResultBeanList = new ArrayList();
    // Records to remove from netResults. Removal waits until after the loop because the loop
    // iterates the same list.
    ArrayList abandonRecord = new ArrayList();
    // Absolute URLs not yet known to WebRequestStore. They are added to it after the loop so that
    // later calls do not flag them again.
    ArrayList requestUrls = new ArrayList();

    // The lock guards the inherited netResults list for the whole pass, including the removal and
    // the WebRequestStore update.
    lock.lock();
    try
    {
      // With no stored records, a single default bean is returned.
      if (netResults.size() <= 0) {
        logger.debug("no net result, default data");

        netResultBeanList.add(createDefaultNetResult());
        return netResultBeanList;
      }

      Collections.sort(netResults, this.comparator);

      // Maps a hostname to the most recent successful DNS record seen so far. Because of the sort,
      // a later lookup for the same hostname replaces an earlier one.
      HashMap hostnameResultMap = new HashMap();

      Set abandonIpPort = Agent.getAbandonIpPorts();
      Set abandonHostPort = Agent.getAbandonHostPorts();
      Set abandonUrl = Agent.getAbandonUrls();
      
      List tcpingPageUrl = new ArrayList();

      String[] excludeTcpUrlTemp = null;

      // API level 11 and above read the stored URL set; older levels read a plain array. Either
      // result may be null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        excludeTcpUrlTemp = PreferenceStore.getArrayFromSet("tcpingUrl");
      else {
        excludeTcpUrlTemp = PreferenceStore.getArray("tcpingUrl");
      }

      if ((excludeTcpUrlTemp != null) && (excludeTcpUrlTemp.length > 0)) {
        tcpingPageUrl.addAll(Arrays.asList(excludeTcpUrlTemp));
      }

      Iterator it = netResults.iterator();

      while (it.hasNext()) {
        NetworkRecordData objNetResult = (NetworkRecordData)it.next();
        // Record marked uploaded in an earlier call; it is removed in this pass.
        if (objNetResult.uploaded) {
          logger.debug(objNetResult.getSocketId() + "数据已上传过..");
          abandonRecord.add(objNetResult);
          continue;
        }

        NetResultBean netResult = objNetResult.getNetResult();
        if (NetworkRecordData.isInvalid(netResult)) {
          logger.debug(new StringBuilder("Remove record, targetIp : ").append(toIpString(netResult.getTi())).toString());
          abandonRecord.add(objNetResult);
          continue;
        }

        String url = netResult.getRu();
        // A record with no request URL is neither emitted nor removed, so it stays in the list for
        // a later call.
        if (url == null) {
          continue;
        }

        // Drops requests to tcping pages, to abandoned URLs and to the agent's own upload URL.
        if ((tcpingPageUrl.contains(url)) || (Agent.getAbandonUrls().contains(url)) || 
          (agentConfig.getConfig().getUploadUrl().equals(url))) {
          logger.debug(new StringBuilder("Remove record, reqUrl : ").append(url).toString());

          abandonRecord.add(objNetResult);
          continue;
        }

        String hostname = objNetResult.getHostname();
        if ((hostname != null) && (hostname.length() > 0)) {
          // Drops traffic to the agent's config and upload servers and to any hostname found in
          // one of the abandon sets.
          if ((Agent.getConfigServerHost().equals(hostname)) || 
            (Agent.getUploadServerHost().equals(hostname)) || 
            (abandonIpPort.contains(hostname)) || 
            (abandonHostPort.contains(hostname)) || 
            (abandonUrl.contains(hostname))) {
            logger.debug(new StringBuilder("Remove record, hostname : ").append(hostname).toString());

            abandonRecord.add(objNetResult);
            continue;
          }
        }

        String targetIp = toIpString(netResult.getTi());

        // Builds a key of the form ip:port (port 8080 gives "<ip>:8080") and checks it against all
        // three abandon sets.
        String targetRecord = targetIp + ":" + netResult.getTp();

        if ((abandonIpPort.contains(targetRecord)) || 
          (abandonHostPort.contains(targetRecord)) || 
          (abandonUrl.contains(targetRecord))) {
          logger.debug(new StringBuilder("Remove record, targetIp and targetPort : ").append(targetRecord).toString());

          abandonRecord.add(objNetResult);
          continue;
        }

        ArrayList knownUrls = WebRequestStore.getKnownUrls();

        ArrayList linkNetResultList = objNetResult.getLinkedResults();
        int currentDnsResult = netResult.getDt();

        // a socket id of -1 marks a pure DNS record
        if (objNetResult.getSocketId() == -1) {
          // A failed lookup becomes a new bean whose request URL is the hostname. The record is
          // marked uploaded, so the next call removes it.
          if (netResult.getEi() > 0) {
            String ru = objNetResult.getHostname();
            NetResultBean newNetResult = null;
            if ((netResult != null) && (ru != null)) {
              newNetResult = new NetResultBean();
              newNetResult.setSt(netResult.getSt());
              newNetResult.setEt(netResult.getEt());
              newNetResult.setEi(netResult.getEi());
              newNetResult.setRu(ru);
              newNetResult.setIw(false);
              newNetResult.setSe(netResult.getSe());
              newNetResult.setLc(netResult.getLc());
              newNetResult.setSe(netResult.getSe());
            }
            if (newNetResult != null) {
              if (newNetResult.getNsi() == null) {
                newNetResult.setNsi(NetStateProvider.getInstance().getNetState());
              }netResultBeanList.add(newNetResult);
            }
            if ((Agent.debugEnabled) && (newNetResult != null)) {
              logger.debug("NetResult {dns error, netId=" + '\'' + newNetResult.getSi() + '\'' + " start=" + '\'' + newNetResult.getSt() + '\'' + " endTime=" + '\'' + newNetResult.getEt() + '\'' + " dns=" + '\'' + newNetResult.getDt() + '\'' + " tcp=" + '\'' + newNetResult.getCt() + '\'' + " srcIp=" + '\'' + toIpString(newNetResult.getLi()) + '\'' + " srcPort=" + '\'' + newNetResult.getLp() + '\'' + " tgtIp=" + '\'' + toIpString(newNetResult.getTi()) + '\'' + " tgtPort=" + '\'' + newNetResult.getTp() + '\'' + " errId=" + '\'' + newNetResult.getEi() + '\'' + " sslTime=" + '\'' + newNetResult.getSti() + '\'' + " reqUrl=" + '\'' + newNetResult.getRu() + '\'' + " reqTime=" + '\'' + newNetResult.getRt() + '\'' + " reqDataSize=" + '\'' + newNetResult.getRd() + '\'' + " reqHeader=" + '\'' + newNetResult.getRh() + '\'' + " respTime=" + '\'' + newNetResult.getRti() + '\'' + " respDataSize=" + '\'' + newNetResult.getRds() + '\'' + " respHeader=" + '\'' + newNetResult.getRhe() + '\'' + " downloadTime=" + '\'' + newNetResult.getDti() + '\'' + " NetState=" + '\'' + newNetResult.getNsi().toString() + '\'' + " reqGUID=" + '\'' + newNetResult.getRg() + '\'' + " respGUID=" + '\'' + '\'' + " lastCName=" + '\'' + newNetResult.getLc() + newNetResult.getRgu() + '\'' + " }");
            }

            objNetResult.uploaded = true;
            continue;
          }
          else if ((currentDnsResult > 0) && (objNetResult.getHostname() != null) && (objNetResult.getHostname().trim().length() > 0) && (objNetResult.getIps() != null) && (objNetResult.getIps().length > 0))
          {
            // A successful lookup with a hostname and at least one IP is kept only for matching
            // and is not emitted. It is neither uploaded nor removed, so it stays in the list. DNS
            // records that fit neither case fall through to the checks below.
            hostnameResultMap.put(objNetResult.getHostname(), objNetResult);
            continue;
          }

        }

        // Only records that are completed or carry a nonzero error go further; all others stay in
        // the list for a later call.
        if ((objNetResult.completed) || (netResult.getEi() != 0))
        {
          if ((linkNetResultList != null) && (linkNetResultList.size() > 0))
          {
            objNetResult.setLinked(true);
            int dnsTime = 0;
            String dHostname = null;
            String finalCName = "";
            long dnsServerIp = 0L;
            // DNS time, DNS server and last CNAME come from the matching DNS record. With no
            // match, 0, 0 and an empty string overwrite the values in each linked bean.
            NetworkRecordData dnsRecord = findMatchingRecord(hostnameResultMap, objNetResult);
            if (dnsRecord != null) {
              dnsTime = dnsRecord.getNetResult().getDt();
              dHostname = dnsRecord.getHostname();

              dnsServerIp = dnsRecord.getNetResult().getDsi();

              finalCName = dnsRecord.getNetResult().getLc();
            }
            Iterator iter = linkNetResultList.iterator();

            while (iter.hasNext()) {
              NetResultBean multiNetResult = (NetResultBean)iter.next();
              multiNetResult.setDt(dnsTime);
              multiNetResult.setLc(finalCName);

              multiNetResult.setDsi(dnsServerIp);

              if (multiNetResult.getNsi() == null) {
                multiNetResult.setNsi(NetStateProvider.getInstance().getNetState());
              }

              String requestUrl = multiNetResult.getRu() == null ? null : multiNetResult.getRu().trim();
              // An empty URL becomes host:port. For example, hostname api.example.com on port 443
              // gives api.example.com:443. Without a DNS hostname, the target IP is used as the
              // host.
              if ((requestUrl == null) || (requestUrl.length() == 0)) {
                String host = dHostname;
                if ((host == null) || (host.trim().length() == 0)) {
                  host = toIpString(multiNetResult.getTi());
                }

                multiNetResult.setRu(host + ":" + multiNetResult.getTp());
                multiNetResult.setIw(false);
              }
              else {
                boolean urlCompleted = false;
                if ((requestUrl.startsWith("http://")) || (requestUrl.startsWith("https://")))
                {
                  urlCompleted = false;
                } else {
                  String host = dHostname;
                  if ((host == null) || (host.trim().length() == 0)) {
                    host = toIpString(multiNetResult.getTi());
                  }

                  String protocol = "http://";
                  if (multiNetResult.getTp() == 443) {
                    protocol = "https://";
                  }

                  String completeUrl = null;
                  if (requestUrl.startsWith("/"))
                    completeUrl = protocol + host + requestUrl;
                  else {
                    completeUrl = protocol + host + "/" + requestUrl;
                  }

                  multiNetResult.setRu(completeUrl);
                  multiNetResult.setIw(false);

                  urlCompleted = true;
                }

                // An absolute URL that WebRequestStore does not know yet gets iw set and is queued
                // for WebRequestStore.
                if ((!urlCompleted) && (!knownUrls.contains(requestUrl)))
                {
                  multiNetResult.setIw(true);

                  requestUrls.add(requestUrl);
                }
              }if (multiNetResult.getEi() == 0) {
                // When there is no error yet, the status line decides it. "HTTP/1.1 404 Not Found"
                // gives state 404, which is stored in Se and mapped through ErrorCodes to Ei.
                int state = parseStateCode(multiNetResult.getRhe());
                multiNetResult.setEi(ErrorCodes.fromStateCode(state, state));

                multiNetResult.setSe(state);
              }

              // Request and response headers are kept only when Ei is 400 or more.
              if (multiNetResult.getEi() < 400)
              {
                multiNetResult.setRh("");
                multiNetResult.setRhe("");
              }

              if ((Agent.debugEnabled)) {
                logger.debug("NetResult { netId=" + '\'' + multiNetResult.getSi() + '\'' + " start=" + '\'' + multiNetResult.getSt() + '\'' + " endTime=" + '\'' + multiNetResult.getEt() + '\'' + " dns=" + '\'' + multiNetResult.getDt() + '\'' + " tcp=" + '\'' + multiNetResult.getCt() + '\'' + " srcIp=" + '\'' + toIpString(multiNetResult.getLi()) + '\'' + " srcPort=" + '\'' + multiNetResult.getLp() + '\'' + " tgtIp=" + '\'' + toIpString(multiNetResult.getTi()) + '\'' + " tgtPort=" + '\'' + multiNetResult.getTp() + '\'' + " errId=" + '\'' + multiNetResult.getEi() + '\'' + " sslTime=" + '\'' + multiNetResult.getSti() + '\'' + " reqUrl=" + '\'' + multiNetResult.getRu() + '\'' + " reqTime=" + '\'' + multiNetResult.getRt() + '\'' + " reqDataSize=" + '\'' + multiNetResult.getRd() + '\'' + " reqHeader=" + '\'' + multiNetResult.getRh() + '\'' + " respTime=" + '\'' + multiNetResult.getRti() + '\'' + " respDataSize=" + '\'' + multiNetResult.getRds() + '\'' + " respHeader=" + '\'' + multiNetResult.getRhe() + '\'' + " downloadTime=" + '\'' + multiNetResult.getDti() + '\'' + " NetState=" + '\'' + multiNetResult.getNsi().toString() + '\'' + " dnsServerIp=" + '\'' + toIpString(netResult.getDsi()) + '\'' + " reqGUID=" + '\'' + multiNetResult.getRg() + '\'' + " respGUID=" + '\'' + multiNetResult.getRgu() + '\'' + " lastCName=" + '\'' + multiNetResult.getLc() + '\'' + " }");
              }

            }

            // Every linked bean is emitted; the record's own bean is not.
            netResultBeanList.addAll(linkNetResultList);
            objNetResult.uploaded = true;
          }
          else if ((netResult.getEi() != 0) && (objNetResult.completed))
          {
            // Completed record with an error and no linked results. Its own bean is emitted, with
            // DNS time and CNAME from the matching record and host:port as its URL.
            NetResultBean socketErrorNetResult;
            if ((objNetResult != null) && (hostnameResultMap != null))
            {
              int dnsTime = 0;
              String sHostname = null;
              String socketCName = "";
              NetworkRecordData dnsRecord = findMatchingRecord(hostnameResultMap, objNetResult);
              if (dnsRecord != null) {
                dnsTime = dnsRecord.getNetResult().getDt();
                sHostname = dnsRecord.getHostname();
                socketCName = dnsRecord.getNetResult().getLc();
              }
              socketErrorNetResult = objNetResult.getNetResult();

              socketErrorNetResult.setDt(dnsTime);
              socketErrorNetResult.setLc(socketCName);
              if ((sHostname == null) || (sHostname.trim().length() == 0)) {
                sHostname = toIpString(socketErrorNetResult.getTi());
              }

              if (sHostname != null) {
                socketErrorNetResult.setRu(sHostname + ":" + socketErrorNetResult.getTp());
                socketErrorNetResult.setIw(false);
              }
            }
            else {
              socketErrorNetResult = null;
            }

            if (socketErrorNetResult != null) {
              if (socketErrorNetResult.getNsi() == null) {
                socketErrorNetResult.setNsi(NetStateProvider.getInstance().getNetState());
              }netResultBeanList.add(socketErrorNetResult);
            }
            if ((Agent.debugEnabled)) {
              logger.debug("NetResult {socket error, netId=" + '\'' + socketErrorNetResult.getSi() + '\'' + " start=" + '\'' + socketErrorNetResult.getSt() + '\'' + " endTime=" + '\'' + socketErrorNetResult.getEt() + '\'' + " dns=" + '\'' + socketErrorNetResult.getDt() + '\'' + " tcp=" + '\'' + socketErrorNetResult.getCt() + '\'' + " srcIp=" + '\'' + toIpString(socketErrorNetResult.getLi()) + '\'' + " srcPort=" + '\'' + socketErrorNetResult.getLp() + '\'' + " tgtIp=" + '\'' + toIpString(socketErrorNetResult.getTi()) + '\'' + " tgtPort=" + '\'' + socketErrorNetResult.getTp() + '\'' + " errId=" + '\'' + socketErrorNetResult.getEi() + '\'' + " sslTime=" + '\'' + socketErrorNetResult.getSti() + '\'' + " reqUrl=" + '\'' + socketErrorNetResult.getRu() + '\'' + " reqTime=" + '\'' + socketErrorNetResult.getRt() + '\'' + " reqDataSize=" + '\'' + socketErrorNetResult.getRd() + '\'' + " reqHeader=" + '\'' + socketErrorNetResult.getRh() + '\'' + " respTime=" + '\'' + socketErrorNetResult.getRti() + '\'' + " respDataSize=" + '\'' + socketErrorNetResult.getRds() + '\'' + " respHeader=" + '\'' + socketErrorNetResult.getRhe() + '\'' + " downloadTime=" + '\'' + socketErrorNetResult.getDti() + '\'' + " NetState=" + '\'' + socketErrorNetResult.getNsi().toString() + '\'' + " dnsServerIp=" + '\'' + toIpString(netResult.getDsi()) + '\'' + " reqGUID=" + '\'' + socketErrorNetResult.getRg() + '\'' + " respGUID=" + '\'' + socketErrorNetResult.getRgu() + '\'' + " lastCName=" + '\'' + socketErrorNetResult.getLc() + '\'' + " }");
            }

            objNetResult.uploaded = true;
          }
          else {
            // This branch covers the remaining cases: a completed record with no error and no
            // links, or an error on a record that is not completed. Such records are emitted only
            // if reportable.
            if (!objNetResult.isReportable()) {
              continue;
            }

            // A record already marked linked by an earlier call is not emitted on its own.
            if (!(objNetResult.isLinked())) {
              if (netResult != null) {
                if (netResult.getNsi() == null) {
                  netResult.setNsi(NetStateProvider.getInstance().getNetState());
                }
                if (netResult.getEi() == 0) {
                  netResult.setEi(0);
                  netResult.setSe(0);
                }netResultBeanList.add(netResult);
                if ((Agent.debugEnabled))
                {
                  logger.debug("NetResult { netId=" + '\'' + netResult.getSi() + '\'' + " start=" + '\'' + netResult.getSt() + '\'' + " endTime=" + '\'' + netResult.getEt() + '\'' + " dns=" + '\'' + netResult.getDt() + '\'' + " tcp=" + '\'' + netResult.getCt() + '\'' + " srcIp=" + '\'' + toIpString(netResult.getLi()) + '\'' + " srcPort=" + '\'' + netResult.getLp() + '\'' + " tgtIp=" + '\'' + toIpString(netResult.getTi()) + '\'' + " tgtPort=" + '\'' + netResult.getTp() + '\'' + " errId=" + '\'' + netResult.getEi() + '\'' + " sslTime=" + '\'' + netResult.getSti() + '\'' + " reqUrl=" + '\'' + netResult.getRu() + '\'' + " reqTime=" + '\'' + netResult.getRt() + '\'' + " reqDataSize=" + '\'' + netResult.getRd() + '\'' + " reqHeader=" + '\'' + netResult.getRh() + '\'' + " respTime=" + '\'' + netResult.getRti() + '\'' + " respDataSize=" + '\'' + netResult.getRds() + '\'' + " respHeader=" + '\'' + netResult.getRhe() + '\'' + " downloadTime=" + '\'' + netResult.getDti() + '\'' + " NetState=" + '\'' + netResult.getNsi().toString() + '\'' + " dnsServerIp=" + '\'' + toIpString(netResult.getDsi()) + '\'' + " reqGUID=" + '\'' + netResult.getRg() + '\'' + " respGUID=" + '\'' + netResult.getRgu() + '\'' + " lastCName=" + '\'' + netResult.getLc() + '\'' + " }");
                }

                objNetResult.uploaded = true;
              }
            }
          }
        }
      }

      netResults.removeAll(abandonRecord);
      WebRequestStore.addUrls(requestUrls);
    }
    finally
    {
      lock.unlock();
    }

    // If every record was dropped or left pending, the caller still gets one default bean.
    if (netResultBeanList.size() == 0) {
      netResultBeanList.add(createDefaultNetResult());
    }

    return netResultBeanList;
  }

  /**
   * Reads the second space-separated token of a status line. Null or empty input, or a
   * single-token line, gives 0; a non-numeric token gives -1.
   */
  private static int parseStateCode(String statusLine)
  {
    if ((statusLine != null) && (statusLine.length() > 0)) {
      String[] parts = statusLine.split(" ");
      if (parts.length <= 1) return 0;
      int code = -1;
      try {
        code = Integer.valueOf(parts[1]).intValue();

        logger.debug("getStateCode:" + code);
      } catch (NumberFormatException ex) {
        logger.logException("===>getStateCode error!!!!!!!!!!!!!", ex);
      }

      return code;
    }
    return 0; }

  // Matches by hostname when the record has one, otherwise by resolved IP
  // of an earlier record on the same network type.
  private static NetworkRecordData findMatchingRecord(Map recordMap, NetworkRecordData record) { 
    // Returns null for a null or empty map, or a null record.
    if ((recordMap != null) && (record != null) && (!recordMap.isEmpty())) {
      // The target IP is narrowed to int so it can be compared with the int IP list.
      int currentIp = (int)record.getNetResult().getTi();
      String hostname = record.getHostname();
      long startTime = record.getNetResult().getSt();
      int netType = record.getNetType();
      Iterator entryIterator = recordMap.entrySet().iterator();
      while (entryIterator.hasNext()) { Map.Entry entry = (Map.Entry)entryIterator.next();
        String entryHost = (String)entry.getKey();
        long entryStartTime = ((NetworkRecordData)entry.getValue()).getNetResult().getSt();
        int entryNetType = ((NetworkRecordData)entry.getValue()).getNetType();
        int[] ips;
        // When the record has a hostname, only an exact key match counts and IPs are not compared.
        if ((hostname != null) && (hostname.length() > 0)) {
          if ((entryHost != null) && (entryHost.equals(hostname))) {
            return (NetworkRecordData)entry.getValue();
          }
        } else if (((ips = ((NetworkRecordData)entry.getValue()).getIps()) != null) && (ips.length > 0)) {
          for (int ip : ips)
          {
            // An IP match also requires the DNS record to start earlier and to be on the same
            // network type.
            if ((ip == currentIp) && (entryStartTime < startTime) && (entryNetType == netType)) {
              return (NetworkRecordData)entry.getValue();
            }
          }
        }
        else {
          // When the record has no hostname, reaching an entry with no IPs ends the search with
          // null.
          return null;
        }
      }
      return null;
    }
    return null;
  }
}
