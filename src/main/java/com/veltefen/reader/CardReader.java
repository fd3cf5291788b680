/*
 * Public entry point of the reader. Each read method resets the shared ParamsManager flags, binds
 * the result listener, checks its inputs and the init error code, picks a transport and card type,
 * then hands off to CardReadWorker, which runs on its own thread. Problems found before the
 * hand-off go straight to reportError with a negative code, and the method returns. Tag-based
 * methods connect through NfcCardChannel with nfcMode true; callback-based methods store a
 * VelteFenReadCardCallBack that the worker uses for each command exchange, with nfcMode false. The
 * setters store values in ParamsManager, SdkConfig or the native EIDReadCardJNI object, and the
 * worker reads them on later reads.
 */
package com.veltefen.reader;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.place.CardPlaceUtils;
import com.veltefen.jni.EIDReadCardJNI;

/**
 * Implements the public reader API on top of BaseCardReader, which supplies bindListener,
 * reportError and the notify methods that CardReadWorker calls.
 */
public class CardReader extends BaseCardReader {

    /**
     * Shared reader created by getInstance; CardReadWorker reaches it through getInstance to
     * deliver results.
     */
    public static CardReader instance;

    @Override
    public void getCardPlace(OnCardPlaceListener cardPlaceListener) {
        ParamsManager.cardPlaceRunning = true;
        CardPlaceUtils.getCardPlace(SdkConfig.getInstance().getHttpHost(), SdkConfig.getInstance().getHttpPort(), ParamsManager.placeAppId, ParamsManager.placeAppKey, cardPlaceListener);
    }

    @Override
    public void getEidLog(EidLogCallBack callBack) {
        SdkLogger.log("getEidLog", SdkLogger.TAG_API);
        SdkLogger.callBackEnabled = true;
        SdkLogger.logCallBack = callBack;
    }

    @Override
    public void qrSSCard(String txt, OnGetResultListener onGetResultListener) {

        try {
            SdkLogger.log("开始读卡 " + ParamsManager.initErrorCode, SdkLogger.TAG_API);
            if (onGetResultListener != null) {
                ParamsManager.released = false;
                ParamsManager.reading = true;
                ParamsManager.readStep = 0;
                ParamsManager.stopRequested = false;
                ParamsManager.nfcMode = true;
                ParamsManager.startTime = System.currentTimeMillis();
                bindListener(onGetResultListener);

                // Empty or null text is rejected with -13008 before the init check.
                if (TextUtils.isEmpty(txt)) {
                    reportError(-13008);
                    return;
                }
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                SdkLogger.log("扫描社保卡 ", SdkLogger.TAG_API);
                CardReadWorker.getInstance().qrSSCard(txt);
            }
        } catch (Exception e) {
            reportError(-93003);
        }
    }

    @Override
    public void readCardBT(int cardWay, VelteFenReadCardCallBack readCardCallBack, String bindMac, OnGetResultListener onGetResultListener) {
        SdkLogger.log("readCardBT--type", SdkLogger.TAG_API);
        if (!ParamsManager.reading) {
            bindListener(onGetResultListener);
        }
        readIDCard(cardWay, readCardCallBack, onGetResultListener);
    }

    @Override
    public void readIDCard(Intent intent, OnGetResultListener onGetResultListener) {
        SdkLogger.log("readIDCard--intent", SdkLogger.TAG_API);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(1, tag, onGetResultListener);
    }

    @Override
    public void readSSCard(Tag tag, OnGetResultListener onGetResultListener) {
        try {

            SdkLogger.log("开始读卡 " + ParamsManager.initErrorCode, SdkLogger.TAG_API);
            if (onGetResultListener != null) {
                ParamsManager.released = false;
                ParamsManager.reading = true;
                ParamsManager.readStep = 0;
                ParamsManager.stopRequested = false;
                ParamsManager.nfcMode = true;
                ParamsManager.startTime = System.currentTimeMillis();
                bindListener(onGetResultListener);

                if (tag == null) {
                    reportError(-13008);
                    return;
                }
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                SdkLogger.log("选卡 ", SdkLogger.TAG_API);
                if (!NfcCardChannel.getInstance().connectTypeA(tag)) {
                    reportError(-93002);
                    return;
                }
                if (NfcCardChannel.typeAConnection == null) {
                    // "IsoDep" makes CardReadWorker.onApdu use the type A exchange for this read.
                    ParamsManager.cardType = "IsoDep";
                    NfcCardChannel.getInstance().connect(ParamsManager.cardType, tag);
                    CardReadWorker.getInstance().readSSCard();
                    return;
                }
            }
        } catch (Exception e) {
            reportError(-93003);
        }
    }

    @Override
    public void readTravel(Tag tag, String idNum, String birth, String expiry, boolean isAvatar, OnGetResultListener onGetResultListener) {
        try {
            SdkLogger.log(" readTravel", SdkLogger.TAG_API);
            ParamsManager.released = false;
            ParamsManager.reading = true;
            ParamsManager.readStep = 0;
            ParamsManager.stopRequested = false;
            ParamsManager.nfcMode = true;
            ParamsManager.startTime = System.currentTimeMillis();
            if (onGetResultListener != null) {
                bindListener(onGetResultListener);
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                if (tag == null) {
                    reportError(-13008);
                    return;
                }
                if (TextUtils.isEmpty(idNum) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(expiry)) {
                    reportError(-13008);
                    return;
                }

                // Inputs are trimmed before checking, so for example " 900101 " passes the length
                // check as "900101"; the callback variant of readTravel does no trimming.
                String safeBirth = birth.trim();
                String safeExpiry = expiry.trim();
                String safeId = idNum.trim();
                if (safeBirth.length() != 6
                        || safeExpiry.length() != 6
                        || !InputValidator.isValidPassportNo(safeId)
                        || !InputValidator.isValidDate(safeBirth)
                        || !InputValidator.isValidDate(safeExpiry)) {
                    reportError(-13009);
                    return;
                }
                // Set before connecting so the native library and parseTravelInfo agree on whether
                // to return and keep the picture.
                setReadPicture(isAvatar);
                if (!NfcCardChannel.getInstance().connectTypeA(tag)) {
                    reportError(-93002);
                    return;
                }
                ParamsManager.cardType = "IsoDep";
                NfcCardChannel.getInstance().connect(ParamsManager.cardType, tag);
                // The document number is upper-cased only after validation and before it is passed
                // on.
                String safeIdNum = safeId.toUpperCase();
                CardReadWorker.getInstance().readTravel(safeIdNum, safeBirth, safeExpiry);
            }
        } catch (Exception e) {
            reportError(-93003);
            SdkLogger.log(e);
        }
    }

    @Override
    public void release() {
        ParamsManager.released = true;
        ParamsManager.reading = false;
        ParamsManager.readStep = 0;
        SdkConfig.getInstance().reset();
        NfcCardChannel.getInstance().disconnect();
    }

    @Override
    public void setGetDataFromSdk(boolean isData) {
        ParamsManager.getDataFromSdk = isData;
        SdkLogger.log("      ParamsManager.rdData" + ParamsManager.getDataFromSdk, SdkLogger.TAG_API);
        EIDReadCardJNI.getInstance().callData(isData);
    }

    @Override
    public void setHttpPort(int port) {
        SdkConfig.getInstance().setHttpPort(port);
    }

    @Override
    public void setHttpReadTravelPort(int httpReadTravelPort) {
        SdkConfig.getInstance().setHttpPort(httpReadTravelPort);
    }


    @Override
    public int setQueryInfoParameterWithCardInfoState(int cardInfo,
                                                      int CurrentQueryInfoIndex, int QueryInfoCount) {
        return EIDReadCardJNI.getInstance().setQueryInfoParameterWithCardInfoState(cardInfo, CurrentQueryInfoIndex, QueryInfoCount);
    }

    @Override
    public void setReadCount(int readCount) {

        if (readCount > 5 || readCount <= 0) {
            ParamsManager.readCount = 3;
        } else {
            ParamsManager.readCount = readCount;
        }
        SdkLogger.log("设置读卡次数 " + ParamsManager.readCount, SdkLogger.TAG_API);
    }

    @Override
    public void setReadLength(int readCount) {
        if (readCount < 20 || readCount > 250) {
            notifyInvalidParam(-13009);
            return;
        }
        ParamsManager.readLengthSet = true;
        EIDReadCardJNI.getInstance().setReadLineth(readCount);
    }

    @Override
    public void setReadPicture(boolean isData) {
        ParamsManager.readPicture = isData;
        SdkLogger.log("setReadPicture：:" + isData, SdkLogger.TAG_API);
        EIDReadCardJNI.getInstance().callImg(isData);
    }

    @Override
    public void setReqidType(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {


                if (type != 0 && type != 1) {
                    notifyInvalidParam(-13009);
                    return;
                }
                EIDReadCardJNI.getInstance().setReqidVersion(type);
            }
        }).start();

    }

    @Override
    public void stopReadingCard() {
        if (ParamsManager.reading) {
            reportError(-56001);
            ParamsManager.stopRequested = true;
            SdkLogger.log("读卡中，调用了手动关闭SDK方法", SdkLogger.TAG_API);
        }

    }

    /**
     * Lazily creates the shared reader; every later call returns the same object.
     */
    public static CardReader getInstance() {
        if (instance == null) {
            synchronized (CardReader.class) {
                instance = new CardReader();
            }
        }
        return instance;
    }

    /**
     * Runs initialize and returns the shared instance from getInstance, not necessarily the object
     * this was called on.
     */
    public VelteFenSE init(VeltefenInitParams initParams, OnEidInitListener onInitListener) {
        initialize(initParams, onInitListener);
        return CardReader.getInstance();
    }

    @Override
    public void readIDCard(Tag tag, OnGetResultListener onGetResultListener) {
        readIDCard(1, tag, onGetResultListener);
    }

    @Override
    public void readIDCard(int cardWay, Intent intent, OnGetResultListener onGetResultListener) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(cardWay, tag, onGetResultListener);
    }

    @Override
    public void readIDCard(int cardWay, Tag tag, OnGetResultListener onGetResultListener) {
        try {
            SdkLogger.log("开始读卡 " + ParamsManager.initErrorCode, SdkLogger.TAG_API);
            if (onGetResultListener != null) {
                ParamsManager.released = false;
                ParamsManager.reading = true;
                ParamsManager.readStep = 0;
                ParamsManager.stopRequested = false;
                ParamsManager.nfcMode = true;
                ParamsManager.startTime = System.currentTimeMillis();
                bindListener(onGetResultListener);
                if (tag == null) {
                    reportError(-13008);
                    return;
                }
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                if (cardWay != 1 && cardWay != 2 && cardWay != 0) {
                    reportError(-13009);
                    return;
                }
                SdkLogger.log("选卡 ", SdkLogger.TAG_API);
                // 0: type B first, then type A; 1: type B only; 2: type A only
                boolean connectTypeB = true;
                int resultCode = 0;
                // Trace: cardWay 1 tries type B only and gives -93002 if that fails. cardWay 2
                // tries type A only, and a successful connection clears connectTypeB so that the
                // type A path is taken.
                if (cardWay != 0) {
                    if (cardWay == 1) {
                        if (!NfcCardChannel.getInstance().connectTypeB(tag)) {
                            connectTypeB = false;
                            resultCode = -93002;
                        }
                    } else if (cardWay != 2) {
                        connectTypeB = false;
                        resultCode = -13009;
                    } else if (!NfcCardChannel.getInstance().connectTypeA(tag)) {
                        connectTypeB = false;
                        resultCode = -93002;
                    } else {
                        connectTypeB = false;
                    }

                } else {
                    // cardWay 0: try type B first. If that fails, try type A, and only when both
                    // fail report -93002.
                    if (!NfcCardChannel.getInstance().connectTypeB(tag)) {
                        if (!NfcCardChannel.getInstance().connectTypeA(tag)) {
                            connectTypeB = false;
                            resultCode = -93002;
                        } else {
                            connectTypeB = false;
                        }
                    }
                }
                if (resultCode != 0) {
                    reportError(resultCode);
                    return;
                }
                // A type B connection sets "NFC_B" and starts readIDCard, which retries; a type A
                // connection sets "IsoDep" and starts readECCard, which makes one attempt. Each
                // path starts the worker only when the matching static connection field is still
                // null.
                if (connectTypeB) {
                    if (NfcCardChannel.typeBConnection == null) {

                        ParamsManager.cardType = "NFC_B";
                        NfcCardChannel.getInstance().connect(ParamsManager.cardType, tag);
                        CardReadWorker.getInstance().readIDCard();
                        return;
                    }
                } else {
                    if (NfcCardChannel.typeAConnection == null) {
                        ParamsManager.cardType = "IsoDep";
                        NfcCardChannel.getInstance().connect(ParamsManager.cardType, tag);
                        CardReadWorker.getInstance().readECCard();
                        return;
                    }

                }
            }
        } catch (Exception e) {
            reportError(-93003);
        }
    }

    @Override
    public void readTravel(String idNum, String birth, String expiry, boolean isAvatar, VelteFenReadCardCallBack connectCardListener, OnGetResultListener onGetResultListener) {
        try {
            ParamsManager.stopRequested = false;//读卡前不再中止

            if (!ParamsManager.reading && onGetResultListener != null) {
                bindListener(onGetResultListener);
                ParamsManager.reading = true;
                ParamsManager.released = false;
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                if (connectCardListener == null) {
                    reportError(-13008);
                    return;
                }

                // Stored before validation; with nfcMode false and "IsoDep", onApdu sends every
                // command through this callback's transceiveTypeA.
                ParamsManager.readCallBack = connectCardListener;
                ParamsManager.nfcMode = false;
                ParamsManager.startTime = System.currentTimeMillis();

                ParamsManager.cardType = "IsoDep";
                setReadPicture(isAvatar);

                if (TextUtils.isEmpty(idNum) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(expiry)) {
                    reportError(-13008);
                    return;
                }
                if (birth.length() != 6 || expiry.length() != 6
                        || !InputValidator.isValidPassportNo(idNum)
                        || !InputValidator.isValidDate(birth)
                        || !InputValidator.isValidDate(expiry)) {
                    reportError(-13009);
                    return;
                }
                String safeIdNum = idNum.toUpperCase();
                CardReadWorker.getInstance().readTravel(safeIdNum, birth, expiry);
            }
        } catch (Exception e) {
            reportError(-93003);
            SdkLogger.log(e);
        }
    }

    @Override
    public void readIDCard(int cardWay, VelteFenReadCardCallBack readCardCallBack, OnGetResultListener onGetResultListener) {
        try {

            SdkLogger.log("开始读卡 " + ParamsManager.initErrorCode, SdkLogger.TAG_API);
            if (!ParamsManager.reading && onGetResultListener != null) {
                bindListener(onGetResultListener);
                ParamsManager.released = false;
                ParamsManager.reading = true;
                ParamsManager.readStep = 0;
                ParamsManager.stopRequested = false;
                ParamsManager.readCallBack = readCardCallBack;
                ParamsManager.nfcMode = false;
                ParamsManager.startTime = System.currentTimeMillis();

                if (readCardCallBack == null) {
                    reportError(-13008);
                    return;
                }
                if (ParamsManager.initErrorCode != 0) {
                    reportError(ParamsManager.initErrorCode);
                    return;
                }
                if (cardWay != 1 && cardWay != 2 && cardWay != 0) {
                    reportError(-13009);
                    return;
                }


                // cardWay 1 selects type B and the retrying readIDCard; 0 and 2 both select
                // "IsoDep" and the single-attempt readECCard.
                if (cardWay == 1) {
                    ParamsManager.cardType = "NFC_B";
                    CardReadWorker.getInstance().readIDCard();
                } else {
                    ParamsManager.cardType = "IsoDep";
                    CardReadWorker.getInstance().readECCard();
                }
            }
        } catch (Exception e) {
            reportError(-93003);
            SdkLogger.log(e);

        }
    }
}
