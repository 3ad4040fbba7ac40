package com.microsoft.clarity.models;

/** Stand-in for the Clarity SDK's payload record (not the SDK): a payload's page number and sequence. */
public class PayloadMetadata {
    private final int pageNum;
    private final int sequence;

    public PayloadMetadata(int pageNum, int sequence) {
        this.pageNum = pageNum;
        this.sequence = sequence;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getSequence() {
        return sequence;
    }
}
