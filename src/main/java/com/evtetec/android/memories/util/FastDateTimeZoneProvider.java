/*
 * Builds Joda DateTimeZone objects from java.time ZoneRules. Null and "UTC" map to Joda's UTC, and
 * rules with a fixed offset become Joda fixed-offset zones. Every other known id is wrapped in a
 * RulesZone, which answers offsets and transitions by asking the rules at each instant. Ids that
 * java.time cannot resolve give null instead of an exception.
 */
package com.evtetec.android.memories.util;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Joda's time zones built on the platform's zone rules, so that Joda's own zone database is not
 * loaded.
 */
public class FastDateTimeZoneProvider implements Provider {
	private static final Set<String> AVAILABLE_IDS;

	static {
		Set<String> ids = new HashSet<String>(ZoneId.getAvailableZoneIds());
		// UTC is added so that the set also lists the id that getZone handles on its own.
		ids.add("UTC");
		AVAILABLE_IDS = Collections.unmodifiableSet(ids);
	}

	@Override
	public DateTimeZone getZone(String id) {
		if (id == null || "UTC".equals(id)) {
			return DateTimeZone.UTC;
		}
		try {
			ZoneRules rules = ZoneId.of(id).getRules();
			if (rules.isFixedOffset()) {
				// A fixed offset is the same at any instant, so the epoch serves. Seconds become
				// milliseconds: for example, +05:30 is 19800 s, which gives 19800000 ms.
				return DateTimeZone.forOffsetMillis(rules.getOffset(Instant.EPOCH).getTotalSeconds() * 1000);
			}
			return new RulesZone(id, rules);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Set<String> getAvailableIDs() {
		return AVAILABLE_IDS;
	}

	/** A zone whose offsets and transitions come from the platform's rules. */
	private static final class RulesZone extends DateTimeZone {
		private static final long serialVersionUID = 1L;
		/**
		 * Transient, so the rules are not written when the zone is serialized.
		 */
		private final transient ZoneRules mRules;

		RulesZone(String id, ZoneRules rules) {
			super(id);
			mRules = rules;
		}

		@Override
		public String getNameKey(long instant) {
			// No separate name data is kept, so the id also serves as the name key.
			return getID();
		}

		@Override
		public int getOffset(long instant) {
			// The total offset at that instant, including daylight saving. For example, -04:00
			// gives -14400 s, which returns -14400000.
			return mRules.getOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
		}

		@Override
		public int getStandardOffset(long instant) {
			return mRules.getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
		}

		@Override
		public boolean isFixed() {
			return false;
		}

		@Override
		public long nextTransition(long instant) {
			ZoneOffsetTransition next = mRules.nextTransition(Instant.ofEpochMilli(instant));
			// With no later transition, the instant comes back unchanged, which is Joda's signal
			// that none follows.
			return next == null ? instant : next.getInstant().toEpochMilli();
		}

		@Override
		public long previousTransition(long instant) {
			ZoneOffsetTransition previous = mRules.previousTransition(Instant.ofEpochMilli(instant));
			return previous == null ? instant : previous.getInstant().toEpochMilli();
		}

		@Override
		public boolean equals(Object other) {
			// Two zones are equal when their ids match, which agrees with hashCode below.
			return other instanceof RulesZone && getID().equals(((RulesZone) other).getID());
		}

		@Override
		public int hashCode() {
			return getID().hashCode();
		}
	}
}
