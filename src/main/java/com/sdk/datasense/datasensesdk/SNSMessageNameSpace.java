/*
 * Holds the one message that the center's gated methods return when setAccount has not run.
 */
package com.sdk.datasense.datasensesdk;

public class SNSMessageNameSpace {

    public static final String PROMPT_ACCOUNT = "not yet set account ID.";

}
