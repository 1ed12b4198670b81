/*
 * Shows the pipeline end to end. Boxes emitted through a HaulerImpl land in a replaying shared
 * flow. A weigh station lets only INFO and above through to a route onto Flatbed. Afterwards, a
 * delivery service reads the flow's replay cache back as palettes and prints them. The yields set
 * the order of steps: the route subscribes before the first emit and gets to run before it is
 * cancelled.
 */
import com.fensaro.hauler.Box
import com.fensaro.hauler.CallSign
import com.fensaro.hauler.DeliveryRates
import com.fensaro.hauler.Flatbed
import com.fensaro.hauler.HaulerImpl
import com.fensaro.hauler.Level
import com.fensaro.hauler.LevelMatchMode.GREATER_THAN_OR_EQUAL
import com.fensaro.hauler.deliveries
import com.fensaro.hauler.route
import com.fensaro.hauler.unpack
import com.fensaro.hauler.weighStation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Logs a few boxes, routes the INFO-and-above ones to standard output, then prints the dump.
 */
fun main() = runBlocking {
    // A replay of 10 keeps all three boxes, so the dump can read them after they were emitted.
    val boxes = MutableSharedFlow<Box>(replay = 10)
    val hauler = HaulerImpl(boxes)
    val filter = weighStation { level(GREATER_THAN_OR_EQUAL, Level.INFO) }
    val routing = boxes.filter { filter.contains(it) }.route(this, Flatbed)
    yield() // lets the routing subscribe before the first box

    hauler.emit(Box(Level.INFO, "yard", "trucks arriving"))
    // DEBUG fails the INFO-or-above filter, so this box never reaches standard output, though the
    // dump still prints it.
    hauler.emit(Box(Level.DEBUG, "yard", "gate opened"))
    withContext(CallSign("loader")) {
        hauler.emit(Box(Level.WARN, "dock", "crate damaged"))
    }
    yield()
    routing.cancel()

    println("-- dump --")
    // A fresh, unparented Job, so cancelling this scope leaves runBlocking's own job alone.
    val deliveryScope = CoroutineScope(coroutineContext + Job())
    val service = boxes.deliveries(deliveryScope, DeliveryRates { })
    service.dump.collect { palette -> palette.unpack().forEach { println("${it.level} ${it.message}") } }
    deliveryScope.cancel()
}
