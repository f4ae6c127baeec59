package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS Mobile SDK's TransferState: the states the S3 stand-in reports.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
