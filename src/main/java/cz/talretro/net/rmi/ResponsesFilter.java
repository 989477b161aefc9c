/*
 * Strategies that reduce the answers gathered from several servers to one return value. Entries
 * that carry an exception have a null returnValue, so every filter here treats them as giving no
 * value. Each strategy differs in how it combines the values that remain.
 */
package cz.talretro.net.rmi;

import cz.talretro.net.rmi.internal.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ResponsesFilter<T> {
	
	public T process(Class<? extends T> returnType, List<Response> responses);
	
	public static class CollectResponses implements ResponsesFilter<Collection<?>>{

		@Override
		public Collection<?> process(Class<? extends Collection<?>> returnType, List<Response> responses) {
			// Concatenates every non-null returned collection in list order; each value is cast to
			// Collection, so a non-collection value fails here.
			Collection<?> list = new ArrayList(responses.size());
			for(Response r : responses){
				if(r.returnValue != null){
					Collection c = (Collection<?>)r.returnValue;
					list.addAll(c);
				}
			}
			return list;
		}
	}
	
	public static class FirstNonEmptyResponse<T> implements ResponsesFilter<T>{

		@Override
		public T process( Class<? extends T> returnType, List<Response> responses) {
			// Skips null values and empty collections and returns the first other value, or null
			// if none is left.
			for(Response r : responses){
				if(r.returnValue!=null){
					if(r.returnValue instanceof Collection<?>){
						Collection<?> c = (Collection<?>)r.returnValue;
						if(!c.isEmpty())
							return (T) r.returnValue;
					}
					else{
						return (T) r.returnValue;
					}
				}
			}
			return null;
		}
	}
	
	public static class MaxValue<T extends Comparable<T>> implements ResponsesFilter<T>{

		@Override
		public T process( Class<? extends T> returnType, List<Response> responses) {
			T max = null;
			for(Response r : responses){
				// The comparison is strict, so on equal values the earliest one is kept.
				if(r.returnValue!=null && (max == null || max.compareTo((T)r.returnValue) < 0))
					max = (T)r.returnValue;
			}
			return max;
		}
	}

	public static class LogicalProduct implements ResponsesFilter<Boolean> {

		@Override
		public Boolean process(Class<? extends Boolean> returnType, List<Response> responses) {
			// A failed entry or a null counts as false.
			for(Response r : responses) if(!Boolean.TRUE.equals(r.returnValue)) return Boolean.FALSE;
			// An empty list yields FALSE, so a call with no answers never reads as agreement.
			return responses.isEmpty()?Boolean.FALSE:Boolean.TRUE;
		}

	}

	public static class LogicalSum implements ResponsesFilter<Boolean> {

		@Override
		public Boolean process(Class<? extends Boolean> returnType, List<Response> responses) {
			for(Response r : responses) if(Boolean.TRUE.equals(r.returnValue)) return Boolean.TRUE;
			// Also FALSE when the list is empty.
			return Boolean.FALSE;
		}

	}
}
