package com.obnofen;

/**
 * The test JVM's system class loader. RxJava 1 asks the system class loader for android.os.Build to learn whether
 * it runs on Android; there it would find the plain android-all jar, whose Build cannot start outside Robolectric's
 * sandbox. This loader answers that lookup with "not found" and hands every other class on to its parent.
 */
public class HostClassLoader extends ClassLoader {
	public HostClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// The prefix also matches nested classes such as android.os.Build$VERSION, which are
		// refused as well.
		if (name.startsWith("android.os.Build")) {
			throw new ClassNotFoundException(name);
		}
		// Every other class uses ordinary parent-first delegation.
		return super.loadClass(name, resolve);
	}
}
