/*
 * Groups the session job, lazily built state, camera repository and executor as public mutable
 * fields for a shutdown to act on.
 */
package core;

import coroutines.CoroutineJob;

import impl.CameraRepository;

import java.util.concurrent.Executor;

import kotlin.Lazy;

/** What a camera runtime shuts down. */
public class CameraRuntime {
    public CoroutineJob sessionScope;
    public Lazy stateLazy;
    public CameraRepository repository;
    public Executor executor;
}
