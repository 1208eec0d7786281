package com.nortavex.coma.common.rev;

public class Version implements Comparable {
	
	public static Version parse(String revString) {
		revString = revString.trim();

		// Needs at least two dot-separated digit groups, so "5" or "1.x" give null. A group beyond
		// int range makes parseInt throw.
		if (revString.matches("(\\d+\\.)+(\\d+)")) {
			String[] parts = revString.split("\\.");
			int[] components = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				components[i] = Integer.parseInt(parts[i]);
			}
			return new Version(components);
		} else {
			return null;
		}
	}
	
	private final int[] components;
	
	private Version(int[] components) {
		this.components = components;
	}
	
	public int getNumberOfComponents() {
		return components.length;
	}

	public int getComponent(int index) {
		return components[index];
	}
	
	public boolean isGreaterThan(Version o) {
		if (compareTo(o) > 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Polynomial with factor 17. For example, 1.2.3 gives (1*17+2)*17+3 = 326. Trailing zero
	 * components are left out, as in equals, so 1.2 and 1.2.0 hash alike.
	 */
	public int hashCode() {
		int length = components.length;
		while (length > 1 && components[length - 1] == 0) {
			length--;
		}
		int hashCode = components[0];
		for (int i = 1; i < length; i++) {
			hashCode = hashCode * 17 + components[i];
		}
		return hashCode;
	}

	public boolean equals(Object o) {
		if (o instanceof Version) {
			Version vOther = (Version)o;
			
			// Equality follows compareTo, so trailing zero components are ignored.
			if (compareTo(vOther) == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(components[0]);
		for (int i = 1; i < components.length; i++) {
			builder.append('.');
			builder.append(components[i]);
		}
		return builder.toString();
	}
	
	public int compareTo(Object o) {
		return compareTo((Version)o);
	}

	/**
	 * Only the sign is meaningful, because differing components return their raw difference. Extra
	 * trailing components count only when non-zero, so 1.2 equals 1.2.0 and 1.2.1 is greater than
	 * 1.2.
	 */
	public int compareTo(Version o) {
		int common = Math.min(components.length, o.components.length);
		for (int i = 0; i < common; i++) {
			int diff = components[i] - o.components[i];
			if (diff != 0) {
				return diff;
			}
		}
		
		if (components.length > o.components.length) {
			for (int i = common; i < components.length; i++) {
				if (components[i] > 0) {
					return 1;
				}
			}
			return 0;
		} 
		if (components.length < o.components.length) {
			for (int i = common; i < o.components.length; i++) {
				if (o.components[i] > 0) {
					return -1;
				}
			}
			return 0;
		}
		
		return 0;
	}

}
