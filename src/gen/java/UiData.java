import java.io.IOException;

class UiData {
    static void write() throws IOException {
    }
}
