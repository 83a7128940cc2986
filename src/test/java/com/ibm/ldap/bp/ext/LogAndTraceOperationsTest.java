/*
 * Drives the audit log, log management and tracing operations, and checks that server state set by
 * one request is seen by the next. The audit log gains one line per extended operation, in the
 * form built in cleared, so expected sizes and offsets can be worked out from that text.
 */
package com.ibm.ldap.bp.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.ldap.bp.StandInTestBase;
import com.ibm.ldap.bp.util.LDAPResult;

class LogAndTraceOperationsTest extends StandInTestBase {

	@Test
	void clearSizeAndReadLog() throws Exception {
		// Sends one operation first, so the log holds a line for the clear to remove.
		send(new AccountStatusRequest(user("alice")));
		send(new ClearLogRequest(1));
		String cleared = "extended operation " + ClearLogRequest.OID + " by cn=admin\n";
		// After the clear, only the clear's own line is in the log when its size is requested, so
		// the size equals that line's length.
		assertEquals(cleared.length(), this.<GetLogSizeResponse> send(new GetLogSizeRequest(1))
				.getLogSize());
		String log = read(this.<ReadLogResponse> send(new ReadLogRequest(1, 0, 10000))
				.getLogReader());
		// The read returns the clear's line and the size request's line. Its own line is not part
		// of what it returns.
		assertEquals(cleared + "extended operation " + GetLogSizeRequest.OID + " by cn=admin\n",
				log);
		// "extended " is nine characters long, so offset 9 is the start of "operation". The nine
		// characters at 9 through 17 spell that word, which makes 17 an inclusive last offset.
		assertEquals("operation", read(this.<ReadLogResponse> send(
				new ReadLogRequest(1, 9, 17)).getLogReader()).trim());
	}

	@Test
	void logManagement() throws Exception {
		assertEquals(LogManagementResponse.LOG_MGMT_STOPPED, this.<LogManagementResponse> send(
				new LogManagementRequest(LogManagementRequest.STATUS)).getReturnCode());
		assertTrue(this.<LogManagementResponse> send(new LogManagementRequest(
				LogManagementRequest.START, "")).isSuccess());
		assertEquals(LogManagementResponse.LOG_MGMT_RUNNING, this.<LogManagementResponse> send(
				new LogManagementRequest(LogManagementRequest.STATUS)).getReturnCode());
	}

	@Test
	void controlTracing() throws Exception {
		// The OR of LEVEL_TRACE and LEVEL_ACL must print as 129. In the two-argument form tracing
		// is on, and a null file prints as nothing after "debug file ".
		assertEquals("trace on, debug level 129, debug file /tmp/trace.log", this
				.<ControlTracingResponse> send(new ControlTracingRequest(true,
						ControlTracingRequest.LEVEL_TRACE | ControlTracingRequest.LEVEL_ACL,
						"/tmp/trace.log")).getMessage());
		assertEquals("trace on, debug level 65535, debug file ", this
				.<ControlTracingResponse> send(new ControlTracingRequest(
						ControlTracingRequest.LEVEL_ANY, null)).getMessage());
	}

	@Test
	void remoteTraceExecution() throws Exception {
		// Stopping a trace that was never started comes back as UNWILLING_TO_PERFORM in the return
		// code, not as an exception.
		assertEquals(LDAPResult.UNWILLING_TO_PERFORM, this.<RemoteTraceExecutionResponse> send(
				new RemoteTraceExecutionRequest(RemoteTraceExecutionRequest.STOP)).getReturnCode());
		assertTrue(this.<RemoteTraceExecutionResponse> send(new RemoteTraceExecutionRequest(
				RemoteTraceExecutionRequest.START, "-l 5")).isSuccess());
		send(new RemoteTraceExecutionRequest(RemoteTraceExecutionRequest.CHANGE, "-l 7"));
		assertTrue(this.<RemoteTraceExecutionResponse> send(new RemoteTraceExecutionRequest(
				RemoteTraceExecutionRequest.INFO)).getMessage().contains("-l 7"));
		assertTrue(this.<RemoteTraceExecutionResponse> send(new RemoteTraceExecutionRequest(
				RemoteTraceExecutionRequest.STOP)).isSuccess());
	}
}
