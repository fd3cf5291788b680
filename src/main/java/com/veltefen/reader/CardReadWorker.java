/*
 * Runs card reads on background threads and turns the reader library's JSON responses into result
 * objects for CardReader. Each read method starts a new thread, calls onStart, asks
 * ParamsManager.eidService for the card data, and sends a zero code to onSuccess and any other
 * code to onFailed. While a read runs, each hex command passed to onApdu goes out over
 * NfcCardChannel when ParamsManager.nfcMode is set, or through the caller's
 * ParamsManager.readCallBack otherwise. onSuccess picks a parser by card type (0 or 1 identity, 2
 * travel, 3 social security) and hands the filled VeltefenResult to CardReader.notifyResult. All
 * settings and run state live in static ParamsManager fields, which CardReader sets before it
 * calls in.
 */
package com.veltefen.reader;

import android.text.TextUtils;
import android.util.Log;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.bean.IdentityBean;
import com.veltefen.idocr.sdk.bean.InfoBean;
import com.veltefen.idocr.sdk.bean.SScInfoData;
import com.veltefen.idocr.sdk.bean.TravelIdentityBean;
import com.veltefen.idocr.sdk.listener.IReadCard;
import com.veltefen.jni.EIDReadCardJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IReadCard callbacks and read entry points that CardReader drives; it keeps no
 * instance state of its own, so every thread it starts reads and writes ParamsManager directly.
 */
public class CardReadWorker implements IReadCard {
    /**
     * Shared worker, created on first use by getInstance and then reused for every read.
     */
    public static CardReadWorker instance;

    /**
     * Creates the worker lazily on the first call and returns that same object on every later
     * call.
     */
    public static CardReadWorker getInstance() {
        if (instance == null) {
            synchronized (CardReadWorker.class) {
                instance = new CardReadWorker();
            }
        }

        return instance;
    }

    /**
     * Reads "reqid" from the top level and each identity field from the nested "info" object, with
     * "" for any missing key, then stores an IdentityBean and the request id on result. A payload
     * that is not a JSON object throws JSONException. If "info" is absent, optJSONObject returns
     * null and the next line throws, which the catch in onSuccess turns into a request-id-only
     * result.
     */
    public final void parseIdentityInfo(String data, VeltefenResult result) throws JSONException {
        JSONObject json = new JSONObject(data);
        String reqId = json.optString("reqid");
        JSONObject info = json.optJSONObject("info");
        String signingOrganization = info.optString("signingOrganization", "");
        String classify = info.optString("classify", "");
        String idType = info.optString("idType", "");
        String address = info.optString("address", "");
        String nation = info.optString("nation", "");
        String sex = info.optString("sex", "");
        String name = info.optString("name", "");
        String beginTime = info.optString("beginTime", "");
        String endTime = info.optString("endTime", "");
        String birthDate = info.optString("birthDate", "");
        String idNum = info.optString("idnum", "");
        String backCardId = info.optString("backCardId", "");
        String issueOrgCode = info.optString("issueOrgCode", "");
        String countryCode = info.optString("countryCode", "");
        String paperVersion = info.optString("paperVersion", "");
        String otherIdNum = info.optString("otherIdNum", "");
        String signingTimes = info.optString("signingTimes", "");
        String enName = info.optString("enName", "");
        String version = info.optString("version", "");
        String avatarData = "";
        // The picture is copied only when pictures were requested through setReadPicture;
        // otherwise the bean gets "".
        if (ParamsManager.readPicture) {
            avatarData = info.optString("picture", "");
        }
        // All arguments are Strings, so their order must match IdentityBean's parameters exactly;
        // a swap still compiles and silently puts values in the wrong fields.
        IdentityBean identityBean = new IdentityBean(signingOrganization, classify, idType, address, nation, sex, name, beginTime, endTime, birthDate, idNum, avatarData, backCardId, issueOrgCode, countryCode, paperVersion, otherIdNum, signingTimes, enName, version);
        result.setIdentity(identityBean);
        result.setReqId(reqId);
    }

    /**
     * Same pattern as parseIdentityInfo for travel documents. Keys are matched case-sensitively,
     * so "Nationality" and "MachineReadCode" must keep their capitals to match the payload.
     */
    public final void parseTravelInfo(String data, VeltefenResult result) throws JSONException {
        JSONObject json = new JSONObject(data);
        String reqId = json.optString("reqid");
        JSONObject info = json.optJSONObject("info");
        String signingOrganization = info.optString("signingOrganization", "");
        String classify = info.optString("classify", "");
        String idType = info.optString("idType", "");
        String address = info.optString("address", "");
        String sex = info.optString("sex", "");
        String signingTimes = info.optString("signingTimes", "");
        String personalNumber = info.optString("personalNumber", "");
        String birthDate = info.optString("birthDate", "");
        String nationality = info.optString("Nationality", "");
        String countryCode = info.optString("countryCode", "");
        String enName = info.optString("enName", "");
        String name = info.optString("name", "");
        String otherName = info.optString("otherName", "");
        String beginTime = info.optString("beginTime", "");
        String endTime = info.optString("endTime", "");
        String machineReadCode = info.optString("MachineReadCode", "");
        String idnum = info.optString("idnum", "");
        String otherIdNum = info.optString("otherIdNum", "");
        String backCardId = info.optString("backCardId", "");
        String avatarData = "";
        if (ParamsManager.readPicture) {
            avatarData = info.optString("picture", "");
        }
        // Positional String arguments again; the order must follow TravelIdentityBean's
        // constructor.
        TravelIdentityBean identityBean = new TravelIdentityBean(signingOrganization, classify, idType, address, sex,
                signingTimes, personalNumber, birthDate, nationality, countryCode, enName, name, otherName, beginTime, endTime,
                machineReadCode, idnum, otherIdNum, backCardId, avatarData);
        result.setTravelIdentityBean(identityBean);
        result.setReqId(reqId);
    }

    /**
     * Uses optString with no default, which yields "" for a missing key. classify and idType are
     * read as ints, so a missing or non-numeric value becomes 0. Unlike the other two parsers, the
     * picture is read whatever readPicture says.
     */
    public final void parseSScInfo(String data, VeltefenResult result) throws JSONException {
        JSONObject json = new JSONObject(data);
        String reqId = json.optString("reqid");
        JSONObject info = json.optJSONObject("info");
        String nation = info.optString("nation");
        String sex = info.optString("sex");
        String verifyresult = info.optString("verifyresult");
        String birthDate = info.optString("birthDate");
        String stdver = info.optString("stdver");
        String name = info.optString("name");
        String endTime = info.optString("endTime");
        String beginTime = info.optString("beginTime");
        String idnum = info.optString("idnum");
        String otherIdNum = info.optString("otherIdNum");
        String avatarData = info.optString("picture");
        // An absent picture or the value "0" both mean no image; for example "0" becomes "", while
        // any other non-empty value is passed through as is.
        if (TextUtils.isEmpty(avatarData) || avatarData.equals("0")) {
            avatarData = "";
        }
        SScInfoData SScInfoData = new SScInfoData(info.optInt("classify"), info.optInt("idType"),
                nation, sex, verifyresult, birthDate, stdver, name, endTime,
                beginTime, idnum, otherIdNum, avatarData);
        result.setsScInfoData(SScInfoData);
        result.setReqId(reqId);
    }

    @Override
    public void onStart() {
        // Runs at the start of every attempt, so a retried identity read notifies CardReader once
        // per attempt.
        SdkLogger.log("~~~~~~~~~开始读卡~~~~~~~~~~", SdkLogger.TAG_CARD);
        CardReader.getInstance().notifyStart();
    }

    @Override
    public byte[] onApdu(String apdu) {

        SdkLogger.log("~~~~~~~~~下发指令~~~~~~~~~~cmd:" + apdu + "：：" + ParamsManager.nfcMode, SdkLogger.TAG_CARD);
        CardReader.getInstance().notifyApdu();
        try {
            // nfcMode is set true by CardReader's Tag-based reads and false by its callback-based
            // reads.
            if (ParamsManager.nfcMode) {
                byte[] result = NfcCardChannel.getInstance().transceive(ParamsManager.cardType, HexUtils.hexToBytes(apdu));
                // Status 0 is reported only on this NFC path; callback transfers report no success
                // status.
                setApduStatus(0);
                return result;
            } else {
                // cardType "IsoDep" selects the type A exchange; any other value, such as "NFC_B",
                // uses type B.
                if (ParamsManager.cardType.equals("IsoDep")) {
                    byte[] result = ParamsManager.readCallBack.transceiveTypeA(HexUtils.hexToBytes(apdu));
                    return result;
                } else {
                    byte[] result = ParamsManager.readCallBack.transceiveTypeB(HexUtils.hexToBytes(apdu));
                    return result;
                }
            }
        } catch (Exception e) {
            setApduStatus(1);
            return new byte[0];
        }
    }

    /**
     * Forwards a per-command status to CardReader: 0 after an NFC exchange succeeds, 1 after any
     * exchange fails.
     */
    public void setApduStatus(int status) {
        CardReader.getInstance().notifyApduStatus(status);
    }

    @Override
    public void onSuccess(String data, int cardType) {
        SdkLogger.log("~~~~~~~~~获取数据成功~~~~~~~~~~", SdkLogger.TAG_CARD);
        SdkLogger.log("~~~~~~~~~获取数据成功~~~~~~~~~~" + ParamsManager.getDataFromSdk, SdkLogger.TAG_CARD);
        try {
            VeltefenResult result = new VeltefenResult();
            result.setData(data);

            // when parsing fails, only the request id is taken over
            switch (cardType) {
                case 0:
                case 1:
                    try {
                        parseIdentityInfo(data, result);
                    } catch (Exception e) {
                        try {
                            // If data is not JSON at all, this throws and the whole raw string is
                            // used as the request id.
                            result.setReqId(new JSONObject(data).optString("reqid"));
                        } catch (Exception e1) {
                            result.setReqId(data);
                        }
                    }
                    break;

                case 2:
                    try {
                        parseTravelInfo(data, result);
                    } catch (Exception e) {
                        try {
                            result.setReqId(new JSONObject(data).optString("reqid"));
                        } catch (Exception e1) {
                            result.setReqId(data);
                        }
                    }
                    break;
                case 3:
                    try {
                        parseSScInfo(data, result);
                    } catch (Exception e) {
                        try {
                            result.setReqId(new JSONObject(data).optString("reqid"));
                        } catch (Exception e1) {
                            result.setReqId(data);
                        }
                    }
                    break;
                // Unknown card types get no parsed bean, only the raw data and request id.
                default:
                    try {
                        result.setReqId(new JSONObject(data).optString("reqid"));
                    } catch (Exception e) {
                        result.setReqId(data);
                    }
                    break;
            }
            // Only reached when a result object was built; an exception before this point reports
            // -1 instead.
            CardReader.getInstance().notifyResult(result);
        } catch (Exception e) {
            onFailed(-1);
        }

    }

    /**
     * Plain failure path, used when the response flag is not 3.
     */
    @Override
    public void onFailed(int code) {
        CardReader.getInstance().reportError(code);
    }

    /**
     * Failure path that also carries a message; callers use it when the response flag is 3 and
     * pass the response data as the message.
     */
    @Override
    public void onFailed(int code, String errorMsg) {
        CardReader.getInstance().notifyFailed(code, errorMsg);
    }

    @Override
    public void readIDCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // NFC reads always use length 128. Callback reads keep a length set through
                    // setReadLength and fall back to 128 only when none was set.
                    if (ParamsManager.nfcMode) {
                        EIDReadCardJNI.getInstance().setReadLineth(128);
                    } else if (!ParamsManager.readLengthSet) {
                        EIDReadCardJNI.getInstance().setReadLineth(128);
                    }

                    // Worked example with readCount 3 and recoverable errors each time: attempt 1
                    // fails and the count goes from 3 to 2, attempt 2 fails and it goes from 2 to
                    // 1, attempt 3 fails with the count at 1 and reports the error. At most
                    // readCount attempts are made.
                    int availableReadCount = ParamsManager.readCount;
                    boolean isDealComplexFlag = false;
                    // attemptCount is reset per read so it counts only this read's attempts.
                    ParamsManager.attemptCount = 0;
                    while (availableReadCount >= 1) {
                        // Checked before each attempt, so release stops further retries but does
                        // not interrupt an attempt already in progress.
                        if (ParamsManager.released) {
                            break;
                        }
                        onStart();
                        ParamsManager.attemptCount++;
                        // The flag is false on the first attempt and true on every retry.
                        InfoBean rsp = ParamsManager.eidService.getIdInfo(isDealComplexFlag);
                        SdkLogger.log("~~~~~~~~~readIDCard~~~~~~~~idInfo code：" + rsp.getCode(), SdkLogger.TAG_CARD);
                        if (rsp.getCode() == 0) {
                            SdkLogger.log("~~~~~~~~~readIDCard~~~~~~~~上报次数：idInfo code:" + rsp.getCode(), SdkLogger.TAG_CARD);
                            onSuccess(rsp.getData(), 0);
                            break;
                        } else {
                            SdkLogger.log("~~~~~~~~~readIDCard：报错没有命中白名单:" + availableReadCount + rsp.toString(), SdkLogger.TAG_CARD);
                            if (checkRecoverable(CardReadWorker.this, rsp.getCode())) {
                                // On the last allowed attempt a recoverable code is reported like
                                // any other failure instead of being retried.
                                if (availableReadCount <= 1) {
                                    if (rsp.getFlag() == 3) {
                                        onFailed(rsp.getCode(), rsp.getData());
                                    } else {
                                        onFailed(rsp.getCode());
                                    }
                                    break;
                                }
                                isDealComplexFlag = true;
                                availableReadCount--;
                            } else {
                                if (rsp.getFlag() == 3) {
                                    onFailed(rsp.getCode(), rsp.getData());
                                } else {
                                    onFailed(rsp.getCode());
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                    // An exception ends the read with -93001. That code is listed as recoverable,
                    // but here it is not retried, because the catch is outside the loop.
                    onFailed(-93001);
                }
            }
        }).start();
    }

    @Override
    public void readECCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onStart();
                    // Resets the start time when the worker thread begins, overwriting the value
                    // CardReader set.
                    ParamsManager.startTime = System.currentTimeMillis();
                    InfoBean rsp = ParamsManager.eidService.getEidInfo();
                    if (rsp.getCode() == 0) {
                        onSuccess(rsp.getData(), 1);
                    } else {
                        if (rsp.getFlag() == 3) {
                            onFailed(rsp.getCode(), rsp.getData());
                        } else {
                            onFailed(rsp.getCode());
                        }
                    }
                } catch (Exception e) {
                    onFailed(-93001);
                }

            }
        }).start();

    }


    @Override
    public void readSSCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onStart();
                    ParamsManager.startTime = System.currentTimeMillis();
                    String str = ByteUtils.bytesToHex(NfcCardChannel.typeAConnection.getHistoricalBytes());
                    Log.e("======strstrstr", str);
                    InfoBean rsp = ParamsManager.eidService.sScInfo(str);
                    if (rsp.getCode() == 0) {
                        onSuccess(rsp.getData(), 3);
                    } else {
                        if (rsp.getFlag() == 3) {
                            onFailed(rsp.getCode(), rsp.getData());
                        } else {
                            onFailed(rsp.getCode());
                        }
                    }
                } catch (Exception e) {
                    onFailed(-93001);
                }
            }
        }).start();
    }

    /**
     * Lists the error codes that readIDCard retries; any other non-zero code ends the retry loop
     * at once. Only readIDCard consults it.
     */
    public final boolean isRecoverableCode(int errCode) {
        return errCode == -1
                || errCode == -93001
                || errCode == -91005
                || errCode == -22003
                || errCode == -35001
                || errCode == -91001
                || errCode == -91006
                || errCode == -91007
                || errCode == -52001
                || errCode == -93003;
    }

    @Override
    public void qrSSCard(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onStart();
                    ParamsManager.startTime = System.currentTimeMillis();
                    Log.e("======strstrstr", str);
                    InfoBean rsp = ParamsManager.eidService.sScQRCode(str);
                    if (rsp.getCode() == 0) {
                        onSuccess(rsp.getData(), 3);
                    } else {
                        if (rsp.getFlag() == 3) {
                            onFailed(rsp.getCode(), rsp.getData());
                        } else {
                            onFailed(rsp.getCode());
                        }
                    }
                } catch (Exception e) {
                    onFailed(-93001);
                }
            }
        }).start();
    }

    @Override
    public void readTravel(final String idNum, final String birth, final String expiry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Travel reads use length 212 under the same rule as readIDCard: always in NFC
                    // mode, and in callback mode only when setReadLength was not called.
                    if (ParamsManager.nfcMode) {
                        EIDReadCardJNI.getInstance().setReadLineth(212);
                    } else if (!ParamsManager.readLengthSet) {
                        EIDReadCardJNI.getInstance().setReadLineth(212);
                    }
                    onStart();
                    InfoBean rsp = ParamsManager.eidService.getPassportInfo(idNum, birth, expiry);
                    if (rsp.getCode() == 0) {
                        onSuccess(rsp.getData(), 2);
                    } else {
                        if (rsp.getFlag() == 3) {
                            onFailed(rsp.getCode(), rsp.getData());
                        } else {
                            onFailed(rsp.getCode());
                        }
                    }

                } catch (Exception e) {
                    onFailed(-93001);
                }
            }
        }).start();
    }

    /**
     * Static wrapper that readIDCard's anonymous thread calls through CardReadWorker.this.
     */
    public static boolean checkRecoverable(CardReadWorker worker, int errCode) {
        return worker.isRecoverableCode(errCode);
    }
}
