/*
 * Lists the finding library's error codes, each a fixed number with a short readable description,
 * and prints each one as its name, number and description together.
 */
package com.heytap.finding.base;

/**
 * Error codes of the finding network library. ENONE (0) is success; the others are grouped by
 * the letter after the leading E: C crypto, J join, L lost mode, B/ATT Bluetooth, the rest general.
 */
public enum FindingError {
    /**
     * Numbers fall in ranges with gaps between them: general 0–3, Bluetooth 10–14, crypto 20–40,
     * join 50–61 and lost mode 70–77. That leaves 4–9, 15–19, 41–49, 62–69 and everything above 77
     * unused.
     */
    ENONE(0, "no error"),
    EUNKOWN(1, "unknown error"),
    EPERDEN(2, "permission denied"),
    EOTHUTC(3, "bad utc time"),
    EBTTOFF(10, "bluetooth is off"),
    EBLEADV(11, "ble advertise failed"),
    EBLESCA(12, "ble scan failed"),
    EATTCLI(13, "gatt client failed"),
    EATTSER(14, "gatt server failed"),
    ECNSALG(20, "no such algorithm"),
    ECNSPAD(21, "no such padding"),
    ECBADKY(22, "bad key"),
    ECILBKS(23, "illegal block size"),
    ECBADPD(24, "bad padding"),
    ECBADAP(25, "bad algorithm parameter"),
    ECBADKS(26, "bad key spec"),
    ECSIGNA(27, "signature failed"),
    ECNPRIM(28, "not a prime"),
    ECNOSTF(29, "no such transformation"),
    ECBADXS(30, "bad x coordinate"),
    ECSZBIG(31, "size too big"),
    ECPYRNG(32, "point y out of range"),
    ECPXRNG(33, "point x out of range"),
    ECNOSPO(34, "point not on curve"),
    ECNOSEC(35, "no such elliptic curve"),
    ECNOMSR(36, "no modular square root"),
    ECMODNE(37, "modulus not equal"),
    ECINFIP(38, "point at infinity"),
    ECILXFB(39, "illegal x first byte"),
    ECILPNT(40, "illegal point"),
    EJVVESP(50, "join validate response verify failed"),
    EJNCOMP(51, "join not complete"),
    EJBADFM(52, "join bad frame"),
    EJVIRSP(53, "join invalid initial response"),
    EJNVREQ(54, "join invalid validate request"),
    EJFDMCB(55, "join find my callback failed"),
    EJNSJIT(56, "join not supported joiner type"),
    EJNOJOB(57, "join no job"),
    EJNLMSG(58, "join null message"),
    EJNFCTX(59, "join no fcp context"),
    EJFCPJI(60, "join fcp join info failed"),
    EJBADST(61, "join bad state"),
    ELNOSKL(70, "lost no shutdown key list"),
    ELTREWI(71, "lost transition rewind"),
    ELNSKAS(72, "lost no shutdown key at slot"),
    ELBADJT(73, "lost bad join type"),
    ELNREPO(74, "lost no repository"),
    ELBADKA(75, "lost bad key array"),
    ELHTREX(76, "lost hook trigger exception"),
    ELHADVM(77, "lost hook advertise mode");

    /**
     * The enum offers no lookup from number to constant. Nothing enforces unique numbers, although
     * each value shown here is distinct.
     */
    private final int no;
    private final String description;

    FindingError(int no, String description) {
        this.no = no;
        this.description = description;
    }

    public int getNo() {
        return no;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // For example, ECBADKY prints as ECBADKY(22, bad key), where the default toString would
        // give only the name.
        return name() + "(" + no + ", " + description + ")";
    }
}
