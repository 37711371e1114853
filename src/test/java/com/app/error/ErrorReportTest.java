/*
 * Checks that describe() joins class, method, line and message from a stack element, and falls
 * back to unknown names and line -1 without one.
 */
package com.app.error;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorReportTest {
	@Test
	public void describeNamesStackElementOrUnknown() {
		ErrorSource source = new ErrorSource("network");
		StackTraceElement element = new StackTraceElement("com.app.Ads", "show", "Ads.java", 42);

		assertEquals("com.app.Ads.show() (line:42) :: timeout",
				new ErrorReport(source, "timeout", element).describe());
		assertEquals("UnknownClass.unknownMethod() (line:-1)",
				new ErrorReport(source, null, null).describe());
	}
}
