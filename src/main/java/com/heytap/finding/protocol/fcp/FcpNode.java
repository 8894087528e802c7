/*
 * Holds one tag-type-length-value node and renders node trees as text. A node is either a leaf
 * carrying raw value bytes or a constructed node carrying child nodes, depending on which
 * constructor built it. Tag, type and total length are fixed at construction, while the value and
 * child list stay public and reassignable.
 */
package com.heytap.finding.protocol.fcp;

import com.heytap.finding.base.utils.ByteArrayUtil;

import java.util.List;

/**
 * TTLV node
 */
public class FcpNode {

    public final int fcp_tag;
    public List<FcpNode> fcp_nodes;//child nodes of a constructed node
    public byte[] fcp_value;//raw value bytes

    public final int ttlv_len;//the length of TTLV

    /**
     * Builds a leaf node; fcp_nodes stays null, so show prints its value bytes.
     */
    public FcpNode(int ttlv_len, int fcp_tag, int fcp_type, byte[] fcp_value) {
        this.ttlv_len = ttlv_len;
        this.fcp_tag = fcp_tag;
        this.fcp_type = fcp_type;
        this.fcp_value = fcp_value;
    }

    /**
     * Builds a constructed node; fcp_value stays null here.
     */
    public FcpNode(int ttlv_len, int fcp_tag, int fcp_type, List<FcpNode> fcp_nodes) {
        this.ttlv_len = ttlv_len;
        this.fcp_tag = fcp_tag;
        this.fcp_type = fcp_type;
        this.fcp_nodes = fcp_nodes;
    }

    /**
     * Walks children recursively, printing the tag in hex without prefix; for example, tag 0x21
     * with one child prints "[tag=21, type=15, value(1)={[...]}]".
     */
    public static String show(FcpNode node) {
        if (node == null)
            return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[tag=").append(Integer.toString(node.fcp_tag, 16));
        sb.append(", type=" + node.fcp_type);
        // A null or empty child list falls back to printing fcp_value, even for a constructed
        // node.
        if (node.fcp_nodes == null || node.fcp_nodes.size() == 0) {
            sb.append(", value=" + ByteArrayUtil.toHexStr(node.fcp_value));
        } else {
            sb.append(", value(" + node.fcp_nodes.size() + ")={");
            for (int i = 0; i < node.fcp_nodes.size(); ++i) {
                sb.append(FcpNode.show(node.fcp_nodes.get(i)));
                if (i != node.fcp_nodes.size() - 1)
                    sb.append("; ");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    //see FcpType
    public final int fcp_type;
}
