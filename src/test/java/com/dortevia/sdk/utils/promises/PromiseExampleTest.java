/*
 * Checks that PromiseExample.describe reports a new PromiseHolder as not done, then follows the
 * holder's state field as the test sets it to failed and then to cancelled.
 */
package com.dortevia.sdk.utils.promises;

import static org.junit.Assert.assertEquals;

import com.dortevia.sdk.utils.promises.example.PromiseExample;

import org.junit.Test;

public class PromiseExampleTest {

	@Test
	public void aNewHolderIsNotDoneAndEachStateReadsThroughTheMap() {
		PromiseHolder<String> holder = new PromiseHolder<String>();
		assertEquals("not done", PromiseExample.describe(holder));
		holder.state = PromiseState.failed;
		assertEquals("failed", PromiseExample.describe(holder));
		holder.state = PromiseState.cancelled;
		assertEquals("cancelled", PromiseExample.describe(holder));
	}
}
