/*
 * Runs one phone join as a state machine over JoinerState. doJoinInitiate builds the device info,
 * asks FcpContext for the initial payload and moves from idle to initiate. handle then queues each
 * incoming JoinRequest on the joiner's event loop, where handleJoinRequest unpacks the TTLV
 * payload and chooses a step from the current state and the node tag. Tag 18 is accepted only in
 * initiate and leads to validate; tag 20 is accepted only in validate and leads to success. Any
 * other case moves to failure and returns a JoinResponse carrying the error number.
 */
package com.heytap.finding.ownercore.join;

import androidx.annotation.NonNull;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.protocol.FcpUtil;
import com.heytap.finding.protocol.fcp.FcpNode;

import java.util.function.Consumer;

class PhoneJoiner extends AbstractJoiner {
    private static final String TAG = "PhoneJoiner";
    private PhoneJoinInfo phoneJoinInfo;
    private JoinIntent joinIntent;
    /**
     * Carries the key agreement state from doJoinInitiate through both response handlers. It also
     * holds the repository and the JoinResult returned on success.
     */
    protected final FcpContext fcpContext = new FcpContext();

    public PhoneJoiner(DefaultEventLoop eventLoop) {
        super(eventLoop);
    }

    private JoinResponse handleJoinRequest(JoinRequest request) {
        // A null node is treated as a malformed message: the joiner moves to failure with EJNLMSG.
        FcpNode fcpNode = FcpUtil.ttlv_unpack(request.getPayload());
        FcpResult fcpResult;
        if (fcpNode == null) {
            entry(JoinerState.JOIN_FAILURE);
            FindingError error = FindingError.EJNLMSG;
            Fog.e(TAG, "handleJoinRequest: " + error);
            return new JoinResponse(this, error.getNo());
        }
        if (fcpContext == null) {
            entry(JoinerState.JOIN_FAILURE);
            FindingError error = FindingError.EJNFCTX;
            Fog.e(TAG, "handleJoinRequest: " + error);
            return new JoinResponse(this, error.getNo());
        }

        // tag 18: join initial response
        if (state() == JoinerState.JOIN_INITIATE && fcpNode.fcp_tag == 18) {
            // Each child node becomes a PayloadUnit with its tag, its type cast to byte, its value
            // length (0 for a null value) and its value. A node with no children passes an empty
            // list.
            fcpResult = FcpVerifier.handleJoinInitialResponse(fcpContext, fcpNode.fcp_nodes == null ? new java.util.ArrayList<>()
                    : fcpNode.fcp_nodes.stream().map(n -> new com.heytap.finding.protocol.PayloadUnit(n.fcp_tag, (byte) n.fcp_type,
                    n.fcp_value == null ? 0 : n.fcp_value.length, n.fcp_value)).collect(java.util.stream.Collectors.toList()));
            if (fcpResult.errno() == FindingError.ENONE.getNo()) {
                entry(JoinerState.JOIN_VALIDATE);
                // The verifier's result bytes become the outgoing payload, and errno stays ENONE
                // from the two-argument constructor.
                return new JoinResponse(this, fcpResult.getResult());
            }
            entry(JoinerState.JOIN_FAILURE);
            return new JoinResponse(this, fcpResult.errno());
        }
        // tag 20: join validate response
        else if (state() == JoinerState.JOIN_VALIDATE && fcpNode.fcp_tag == 20) {
            fcpResult = FcpVerifier.handleJoinValidateResponse(fcpContext, fcpNode);
            if (fcpResult.errno() == FindingError.ENONE.getNo()) {
                entry(JoinerState.JOIN_SUCCESS);
                // Only this branch attaches a JoinResult, taken from the FcpContext after
                // validation succeeds.
                return new JoinResponse(this, fcpResult.getResult(), fcpContext.getJoinResult());
            }
            entry(JoinerState.JOIN_FAILURE);
            return new JoinResponse(this, fcpResult.errno());
        }
        // Reached whenever the tag does not fit the state. Examples are tag 20 arriving while
        // still in initiate, or any message after success or failure.
        entry(JoinerState.JOIN_FAILURE);
        FindingError error = FindingError.EJBADFM;
        Fog.e(TAG, "handleJoinRequest: " + error);
        return new JoinResponse(this, error.getNo());
    }


    public JoinResponse doJoinInitiate(@NonNull PhoneJoinIntent joinIntent) {
        // Only an idle joiner can start. A second call on the same joiner falls through to EJBADST
        // and also moves it to failure.
        if (state() == JoinerState.JOIN_IDLE) {
            this.joinIntent = joinIntent;

            // The Builder drops null or empty intent fields, so they become empty strings or an
            // empty model id.
            phoneJoinInfo = new PhoneJoinInfo.Builder()
                    .setSecureLevel(joinIntent.secureLevel)
                    .setModelId(joinIntent.modelId)
                    .setVendorId(joinIntent.vendorId)
                    .setProductId(joinIntent.productId)
                    .setSerialNumber(joinIntent.sn)
                    .setFwVersion(joinIntent.fwVersion)
                    .setJoinToken(joinIntent.token)
                    .build();

            byte[] payload;
            try {

                payload = fcpContext.doJoinInitiate(joinIntent.backendPresetKey, joinIntent.keyAgreementStrategy);
                // The repository is set and the state advanced only after the payload is created
                // without a CryptoException.
                fcpContext.setRepo(joinIntent.joinRepository);
                entry(JoinerState.JOIN_INITIATE);
                return new JoinResponse(this, payload);
            } catch (CryptoException e) {
                Fog.printException(TAG, e);

                FindingError error = FindingError.EJFCPJI;
                Fog.d(TAG, "doJoinInitiate: " + error);
                // After this, every later request lands in the EJBADFM branch, because no tag is
                // accepted in failure.
                entry(JoinerState.JOIN_FAILURE);
                return new JoinResponse(this, error.getNo());
            }
        }
        FindingError error = FindingError.EJBADST;
        Fog.e(TAG, "doJoinInitiate: " + error);
        entry(JoinerState.JOIN_FAILURE);
        return new JoinResponse(this, error.getNo());
    }

    @Override
    public PhoneJoinInfo getInfo() {
        return phoneJoinInfo;
    }

    @Override
    public JoinIntent getJoinIntent() {
        return joinIntent;
    }

    @Override
    public void handle(JoinRequest request, Consumer<JoinResponse> callback) {
        // Request handling and its state changes run on mJoinEventLoop, and the callback runs
        // there too. Exceptions from the callback are logged rather than thrown, so the task ends
        // normally.
        mJoinEventLoop.execute(() -> {
            JoinResponse response = handleJoinRequest(request);
            try {
                callback.accept(response);
            } catch (Exception e) {
                Fog.e(TAG, "handle: " + FindingError.EJFDMCB);
                Fog.printException(TAG, e);
            }
        });
    }


}
