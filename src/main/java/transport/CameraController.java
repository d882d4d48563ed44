package transport;

import app.solvolio.DoubleConnectionClient;

/**
 * Camera control bound to the dual-stream wireless client it was created for.
 */
public class CameraController {
    private final DoubleConnectionClient client;

    public CameraController(DoubleConnectionClient client) {
        this.client = client;
    }
}
