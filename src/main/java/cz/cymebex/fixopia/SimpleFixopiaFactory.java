/*
 * Built-in factory handing one shared FixopiaComponentImpl to every caller; done does nothing.
 */
package cz.cymebex.fixopia;

import cz.cymebex.fixopia.impl.FixopiaComponentImpl;

class SimpleFixopiaFactory implements FixopiaFactory {

	@Override
	public void done(FixopiaComponent fixopia) {
	}

	static FixopiaComponent fixopia = new FixopiaComponentImpl();

	@Override
	public FixopiaComponent getFixopia() {
		return fixopia;
	}
}
