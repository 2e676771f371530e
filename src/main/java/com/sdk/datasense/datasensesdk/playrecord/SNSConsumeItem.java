package com.sdk.datasense.datasensesdk.playrecord;

/**
 * The item record that obtain and onUse start afresh; nothing reads from it.
 */
class SNSConsumeItem {
}
