/*
 * Builds RxJava 1 transformers that end a source stream when an activity or fragment lifecycle
 * reaches a set point. bindUntilEvent cuts the source at the first occurrence of one chosen event.
 * bindToLifecycle instead reads the current event, maps it to the event that closes it, and cuts
 * the source when that event arrives. Both rely on takeUntil, so the source completes rather than
 * fails when the lifecycle ends.
 */
package com.base.ib.rxLifecycleHelper;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

@SuppressWarnings({"WeakerAccess", "RedundantTypeArguments", "CodeBlock2Expr"})
public class RxLifecycle {

    // binding outside the lifecycle ends the stream instead of failing
    @SuppressWarnings("Convert2MethodRef")
    private static final Func1<Throwable, Boolean> outsideErrorHandler = new Func1<Throwable, Boolean>() {
        @Override
        public Boolean call(Throwable throwable) {
            return handleError(throwable);
        }

        // Only OutsideLifecycleException yields true. Every other error is passed to
        // rx.exceptions.Exceptions.propagate.
        public Boolean handleError(Throwable throwable) {
            // Turning this exception into true makes the combined stream below emit true at once,
            // so a source bound after DESTROY ends immediately. Any other error, such as
            // UnsupportedOperationException from the mapper, is rethrown instead.
            if (throwable instanceof OutsideLifecycleException) {
                return true;
            }

            rx.exceptions.Exceptions.propagate(throwable);
            return false;
        }
    };

    private static final Func1<Boolean, Boolean> booleanIdentity = new Func1<Boolean, Boolean>() {
        @Override
        public Boolean call(Boolean aBoolean) {
            return identity(aBoolean);
        }

        public Boolean identity(Boolean booleanEvent) {
            return booleanEvent;
        }
    };

    // Maps the event current at bind time to the event that should end the binding. For example,
    // binding in RESUME ends at PAUSE, and binding in START or PAUSE ends at STOP.
    private static final Func1<ActivityEvent, ActivityEvent> activityLifecycleMapper = new Func1<ActivityEvent, ActivityEvent>() {
        @Override
        public ActivityEvent call(ActivityEvent event) {
            return mapActivityEvent(event);
        }

        public ActivityEvent mapActivityEvent(ActivityEvent event) {
            switch (event) {
                case CREATE:
                    return ActivityEvent.DESTROY;
                case START:
                    return ActivityEvent.STOP;
                case RESUME:
                    return ActivityEvent.PAUSE;
                case PAUSE:
                    return ActivityEvent.STOP;
                case STOP:
                    return ActivityEvent.DESTROY;
                case DESTROY:
                    throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
                default:
                    throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
            }
        }
    };

    private static final Func1<FragmentEvent, FragmentEvent> fragmentLifecycleMapper = new Func1<FragmentEvent, FragmentEvent>() {
        @Override
        public FragmentEvent call(FragmentEvent event) {
            return mapFragmentEvent(event);
        }

        public FragmentEvent mapFragmentEvent(FragmentEvent event) {
            switch (event) {
                case ATTACH:
                    return FragmentEvent.DETACH;
                case CREATE:
                    return FragmentEvent.DESTROY;
                case CREATE_VIEW:
                    return FragmentEvent.DESTROY_VIEW;
                case START:
                    return FragmentEvent.STOP;
                case RESUME:
                    return FragmentEvent.PAUSE;
                case PAUSE:
                    return FragmentEvent.STOP;
                case STOP:
                    return FragmentEvent.DESTROY_VIEW;
                case DESTROY_VIEW:
                    return FragmentEvent.DESTROY;
                case DESTROY:
                    return FragmentEvent.DETACH;
                case DETACH:
                    throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
                default:
                    throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
            }
        }
    };

    public static <T> Observable.Transformer<T, T> bindUntilFragmentEvent(final Observable<FragmentEvent> lifecycle,
                                                                          final FragmentEvent event) {
        return bindUntilEvent(lifecycle, event);
    }

    public static <T> Observable.Transformer<T, T> bindUntilActivityEvent(
            final Observable<ActivityEvent> lifecycle,
            final ActivityEvent event) {
        return bindUntilEvent(lifecycle, event);
    }

    private static <T, R> Observable.Transformer<T, T> bindUntilEvent(
            final Observable<R> lifecycle,
            final R event) {

        // Null arguments fail here, when the transformer is built, not later when it is applied.
        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        if (event == null) {
            throw new IllegalArgumentException("Event must be given");
        }
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // takeFirst completes the trigger on the first matching event. Reference equality
                // is enough because the public callers pass enum constants.
                return source.takeUntil(lifecycle.takeFirst(new Func1<R, Boolean>() {
                    public Boolean call(R lifecycleEvent) {
                        return lifecycleEvent == event;
                    }
                }));
            }
        };
    }

    public static <T> Observable.Transformer<T, T> bindToActivityLifecycle(Observable<ActivityEvent> lifecycle) {
        return bindToLifecycle(lifecycle, activityLifecycleMapper);
    }

    private static <T, R> Observable.Transformer<T, T> bindToLifecycle(Observable<R> lifecycle,
                                                                       Func1<R, R> correspondingEventsFunction) {

        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        // share() lets the take(1) and skip(1) branches below use one subscription to the
        // lifecycle, so the event taken as the starting point is the same one the second branch
        // skips.
        final Observable<R> sharedLifecycle = lifecycle.share();

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // Trace: a first event of RESUME maps to PAUSE. Later events other than PAUSE give
                // false; PAUSE gives true, takeFirst(booleanIdentity) completes the trigger, and
                // takeUntil ends the source. A first event of DESTROY throws
                // OutsideLifecycleException, which onErrorReturn turns into true, ending the
                // source at once.
                return source.takeUntil(Observable.combineLatest(
                        sharedLifecycle.take(1).map(correspondingEventsFunction),
                        sharedLifecycle.skip(1),
                        // true once the current event equals the mapped end event
                        new Func2<Object, Object, Boolean>() {
                            @Override
                            public Boolean call(Object first, Object second) {
                                return compareEvents(first, second);
                            }

                            public Boolean compareEvents(Object objectEvent, Object booleanEvent) {
                                return booleanEvent == objectEvent;
                            }
                        })
                        .onErrorReturn(outsideErrorHandler)
                        .takeFirst(booleanIdentity));
            }
        };
    }


    // A private type, so outsideErrorHandler can tell binding outside the lifecycle apart from any
    // other IllegalStateException.
    private static class OutsideLifecycleException extends IllegalStateException {
        public OutsideLifecycleException(String detailMessage) {
            super(detailMessage);
        }
    }
}
